// Stand-in for the platform's BillShowParameter: what opening a bill form takes.
package kd.bos.bill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.OpenStyle;

public class BillShowParameter {
    private String formId;
    private final OpenStyle openStyle = new OpenStyle();
    private OperationStatus status;
    private final Map<String, Object> customParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }
}
