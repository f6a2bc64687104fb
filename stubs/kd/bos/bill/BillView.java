// Stand-in for the edit view the platform makes: its model and its controls.
package kd.bos.bill;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public class BillView implements IBillView {
    private final IDataModel model;
    private final Control[] controls;

    public BillView(IDataModel model, Control... controls) {
        this.model = model;
        this.controls = controls;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    /** The control with that key, or null. */
    @Override
    public Control getControl(String key) {
        for (Control control : controls) {
            if (control.getKey().equals(key)) {
                return control;
            }
        }
        return null;
    }
}
