package com.ralsatra.keliu.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arithmetic on the numbers of chart values.
 */
public class NumberUtil {

    /**
     * The sum of two values; a null adds nothing. Integers stay Integer (Long when one is Long),
     * anything else gives a Double.
     */
    public static Object valueAdd(Object v1, Object v2) {
        if (v1 == null) {
            return v2;
        }
        if (v2 == null) {
            return v1;
        }
        if (v1 instanceof Integer && v2 instanceof Integer) {
            return (Integer) v1 + (Integer) v2;
        }
        if ((v1 instanceof Integer || v1 instanceof Long) && (v2 instanceof Integer || v2 instanceof Long)) {
            return ((Number) v1).longValue() + ((Number) v2).longValue();
        }
        return new BigDecimal(v1.toString()).add(new BigDecimal(v2.toString())).doubleValue();
    }

    /**
     * v1 / v2 with scale decimals, rounded half up.
     */
    public static BigDecimal divide(Number v1, Number v2, int scale) {
        return new BigDecimal(v1.toString()).divide(new BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP);
    }
}
