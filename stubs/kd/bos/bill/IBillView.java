// Stand-in for the platform's IBillView: an edit view of one bill.
package kd.bos.bill;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public interface IBillView extends IFormView {

    IDataModel getModel();

    Control getControl(String key);
}
