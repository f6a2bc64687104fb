// Stand-in for the platform's ConvertOpType: the kinds of conversion.
package kd.bos.entity.botp;

public enum ConvertOpType {
    Push
}
