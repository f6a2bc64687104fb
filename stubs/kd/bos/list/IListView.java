// Stand-in for the platform's IListView: a list view and the rows selected in it.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    ListSelectedRowCollection getSelectedRows();
}
