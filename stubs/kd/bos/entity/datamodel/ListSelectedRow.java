// Stand-in for the platform's ListSelectedRow: one selected bill row.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private final Object primaryKeyValue;
    private String entryEntityKey;
    private Object entryPrimaryKeyValue;
    private Object billTypeID;

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getEntryEntityKey() {
        return entryEntityKey;
    }

    public void setEntryEntityKey(String entryEntityKey) {
        this.entryEntityKey = entryEntityKey;
    }

    public Object getEntryPrimaryKeyValue() {
        return entryPrimaryKeyValue;
    }

    public void setEntryPrimaryKeyValue(Object entryPrimaryKeyValue) {
        this.entryPrimaryKeyValue = entryPrimaryKeyValue;
    }

    public Object getBillTypeID() {
        return billTypeID;
    }

    public void setBillTypeID(Object billTypeID) {
        this.billTypeID = billTypeID;
    }
}
