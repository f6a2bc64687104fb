// Stand-in for the manufacturing-data app's PrecisionAccountEnum: a unit's rounding rule.
package kd.bd.mpdm.common.mftorder.enums;

import java.math.RoundingMode;

public enum PrecisionAccountEnum {
    HALF_UP(1, RoundingMode.HALF_UP), DOWN(2, RoundingMode.DOWN), UP(3, RoundingMode.UP);

    private final int value;
    private final RoundingMode mode;

    PrecisionAccountEnum(int value, RoundingMode mode) {
        this.value = value;
        this.mode = mode;
    }

    /**
     * The int rounding mode for BigDecimal.divide of the unit's precisionaccount value (the
     * RoundingMode constants stand in the order of those ints); half up for any other value.
     */
    public static int getEnumByVal(int value) {
        for (PrecisionAccountEnum account : values()) {
            if (account.value == value) {
                return account.mode.ordinal();
            }
        }
        return RoundingMode.HALF_UP.ordinal();
    }
}
