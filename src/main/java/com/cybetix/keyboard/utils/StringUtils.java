/*
 * Drops one trailing occurrence of the given character, so "a,," with ',' becomes "a,". Null or
 * empty input is returned unchanged.
 */
package com.cybetix.keyboard.utils;

public class StringUtils {

    public static String removeLastChar(final String s, final char c) {
        if (s != null && s.length() > 0 && s.charAt(s.length()-1)== c) {
            return s.substring(0, s.length()-1);
        }
        return s;
    }
}
