// Stand-in for the platform's Control: a control of a view, found by its key.
package kd.bos.form.control;

public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
