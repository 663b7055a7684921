/*
 * Small string helpers: two joiners that put the delimiter only between items, and a blank test.
 * Example: repeatJoin("?", ",", 3) gives "?,?,?", and a repeat of 0 or less gives an empty string.
 */
package com.ralrolor.hotline.util;

public class StringUtil {

    public static String repeatJoin(String s, String delim, int repeat) {
        String pre = "";
        StringBuilder sb = new StringBuilder();

        for(int i=0; i < repeat ; i++) {
            sb.append(pre).append(s);
            pre = delim;
        }
        return sb.toString();
    }

    public static String join(String[] arr, String delim) {
        String pre = "";
        StringBuilder sb = new StringBuilder();

        for(String item : arr) {
            sb.append(pre).append(item);
            pre = delim;
        }
        return sb.toString();
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || (str.length() == 0) || str.trim().isEmpty();
    }
}
