package com.ixvatia.reader.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class Validation {

    /** Mainland mobile number: 11 digits, starting with 1 and then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean mobileCheck(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
