// Stand-in for the platform's OperationStatus: the state a form opens in.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW
}
