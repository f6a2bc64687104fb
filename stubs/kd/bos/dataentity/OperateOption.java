// Stand-in for the platform's OperateOption: an option bag for operations, empty here.
package kd.bos.dataentity;

public class OperateOption {

    private OperateOption() {
    }

    public static OperateOption create() {
        return new OperateOption();
    }
}
