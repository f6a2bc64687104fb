// Stand-in for the manufacturing-data app's PrecisionAccountEnum: a unit's rounding rule.
package kd.bd.mpdm.common.mftorder.enums;

import java.math.BigDecimal;

public enum PrecisionAccountEnum {
    HALF_UP(1, BigDecimal.ROUND_HALF_UP), DOWN(2, BigDecimal.ROUND_DOWN), UP(3, BigDecimal.ROUND_UP);

    private final int value;
    private final int roundingMode;

    PrecisionAccountEnum(int value, int roundingMode) {
        this.value = value;
        this.roundingMode = roundingMode;
    }

    /** The int rounding mode for BigDecimal.divide of the unit's precisionaccount value; half up for any other value. */
    public static int getEnumByVal(int value) {
        for (PrecisionAccountEnum account : values()) {
            if (account.value == value) {
                return account.roundingMode;
            }
        }
        return BigDecimal.ROUND_HALF_UP;
    }
}
