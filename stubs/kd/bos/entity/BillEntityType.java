// Stand-in for the platform's BillEntityType: a bill's metadata, here only the key of its bill-type field.
package kd.bos.entity;

public class BillEntityType {
    private final String billType;

    public BillEntityType(String billType) {
        this.billType = billType;
    }

    public String getBillType() {
        return billType;
    }
}
