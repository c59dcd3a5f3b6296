/*
 * Formats a BigDecimal amount as plain text with exactly two decimals.
 */
package com.obrinia.seven.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式
 */
public class NumberDecimalUtils {

    /**
     * 保留两位小数 (half up): 28.999 -> "29.00", null -> "0.00".
     */
    public static String ReserveTwoDecimals(BigDecimal value) {
        // toPlainString avoids exponent notation, so 1E+3 prints as 1000.00.
        return (value == null ? BigDecimal.ZERO : value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
