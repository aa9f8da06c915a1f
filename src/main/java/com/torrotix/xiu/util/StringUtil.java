/*
 * Null-tolerant string checks: null counts as blank and never matches the numeric or mobile
 * patterns.
 */
package com.torrotix.xiu.util;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * matches needs the whole string to fit, so an empty string or one with a sign or space is not
     * numeric.
     */
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    /**
     * 13812345678 passes; 12812345678 fails, and so does any string of 10 or 12 digits.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    /** 中国大陆手机号: 11位, 以13-19开头 */
    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }
}
