/*
 * Routes each operation through BigDecimal.valueOf, which uses the double's shortest decimal
 * string. For example, 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
 */
package com.dralelia.control.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic without binary rounding errors (12.5 - 3 gives 9.5).
 */
public class MathUtil {

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(String a, String b) {
        // Parses the text exactly; text that is not a number throws NumberFormatException.
        return new BigDecimal(a).subtract(new BigDecimal(b)).doubleValue();
    }

    /**
     * The quotient to ten decimal places.
     */
    public static double divide(double a, double b) {
        // Rounds HALF_UP at scale 10, so 1 / 3 gives 0.3333333333; a zero divisor throws
        // ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
    }
}
