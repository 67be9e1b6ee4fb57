/*
 * Validates account input with precompiled regular expressions and shortens text for display.
 * Every check returns false for null instead of throwing.
 */
package com.welvavan.framework.base.utils;

import java.util.regex.Pattern;

/**
 * Text checks for account input, plus EmptyUtils' empty checks.
 */
public class UtilsString extends EmptyUtils {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final String QQ_MAIL_SUFFIX = "@qq.com";

    public static boolean validEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * A QQ mailbox: a valid address at qq.com.
     */
    public static boolean validQQEmail(String text) {
        // Lowercasing makes the suffix test case-insensitive, so an upper-case address still
        // matches QQ_MAIL_SUFFIX.
        return validEmail(text) && text.toLowerCase().endsWith(QQ_MAIL_SUFFIX);
    }

    /**
     * Digits only (and not empty).
     */
    public static boolean validNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean validPhoneNum(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * Cuts text longer than limit to its first limit characters followed by "...".
     */
    public static String getLimitString(String text, int limit) {
        // Example: ("abcdef", 3) gives "abc...". Null text, or text at or under the limit, is
        // returned as it is.
        if (text == null || text.length() <= limit) {
            return text;
        }
        return text.substring(0, limit) + "...";
    }
}
