package com.ixvatia.reader.util;

import java.util.regex.Pattern;

/**
 * String checks and number formatting for display.
 */
public class StringUtil {

    /** Chinese characters, letters and digits only. */
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");

    /**
     * True for null, "" and the text "null" (as a missing JSON value may arrive).
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * A nickname may hold Chinese characters, letters and digits, but no special characters, and
     * it may not be digits only.
     */
    public static boolean checkNickname(String name) {
        if (isNull(name)) {
            return false;
        }
        return NICKNAME.matcher(name).matches() && !DIGITS.matcher(name).matches();
    }

    /**
     * Formats a count with its unit, e.g. 8500 -> "8500点击", 12000 -> "1.2万点击",
     * 150000000 -> "1.5亿点击".
     */
    public static String formatNum(int num, String unit) {
        if (unit == null) {
            unit = "";
        }
        if (num >= 100000000) {
            return oneDecimal(num / 100000000.0) + "亿" + unit;
        }
        if (num >= 10000) {
            return oneDecimal(num / 10000.0) + "万" + unit;
        }
        return num + unit;
    }

    private static String oneDecimal(double value) {
        // Rounded down to one decimal place; a trailing ".0" is dropped.
        long tenths = (long) (value * 10);
        if (tenths % 10 == 0) {
            return String.valueOf(tenths / 10);
        }
        return (tenths / 10) + "." + (tenths % 10);
    }
}
