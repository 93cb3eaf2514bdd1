/*
 * Rounds half up through BigDecimal and prints with no exponent, so format(2.5, 0) gives "3".
 */
package com.talsarix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats numbers with a fixed count of decimal places.
 */
public class NumberFormatter {

    public static String format(double value, int digits) {
        return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
