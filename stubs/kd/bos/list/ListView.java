// Stand-in for the list view the platform makes: it holds the rows selected in it.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class ListView implements IListView {
    private final ListSelectedRowCollection selectedRows;

    public ListView(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }
}
