/*
 * Turns a pinyin string into a regular expression for loose matching. Each character becomes its
 * own piece prefixed by .*, so other characters may sit between them, and the whole pattern ends
 * with .*. The initials z, c and s accept an optional following h, and l and n match each other.
 */
package com.miroria.app.phone.home.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinYin {


    public static String getPinYin(String src) {
        return "";
    }


    /**
     * 获取替换后的字符串
     */
    public static String getReplaceString(String pinyin) {
        StringBuilder specialString = new StringBuilder();
        Pattern pattern = null;
        Matcher matcher = null;
        String elem = null;
        String result = null;
        // Works one character at a time, e.g. "zan" yields .*zh?.*a.*[ln].*; an empty input skips
        // the loop and returns null.
        for (int i = 0; i < pinyin.length(); i++) {
            elem = pinyin.substring(i, i + 1);

            pattern = Pattern.compile("^[zcs]");
            matcher = pattern.matcher(elem);
            if (matcher.lookingAt()) {
                pattern = Pattern.compile("^[zcs]h?");
                matcher = pattern.matcher(elem);
                while (matcher.find()) {
                    String group = matcher.group();
                    // A one-letter match such as "c" becomes "ch?", making the h optional.
                    elem = matcher.replaceAll(String.format("%s%s?", group, group.length() == 1 ? "h" : ""));
                }
            } else {
                pattern = Pattern.compile("^[ln]");
                matcher = pattern.matcher(elem);
                if (matcher.lookingAt()) {
                    pattern = Pattern.compile("^[ln]");
                    matcher = pattern.matcher(elem);
                    while (matcher.find()) {
                        // Either l or n becomes the class [ln], so each letter matches both.
                        elem = matcher.replaceAll(String.format("%s", "[ln]"));
                    }
                }
            }

            pattern = Pattern.compile("(ang?$)|(eng?$)|(ing?$)");
            matcher = pattern.matcher(elem);
            if (matcher.find()) {
                pattern = Pattern.compile("(ang?$)|(eng?$)|(ing?$)");
                matcher = pattern.matcher(elem);
                while (matcher.find()) {
                    String group = matcher.group();
                    elem =
                            matcher.replaceAll(String.format("%s%s?", group, group.length() == 2 ? "g" : ""));
                }
            }

            // result is rebuilt on each pass, so it always ends with a trailing .*.
            specialString.append(".*").append(elem);
            result = specialString.toString() + ".*";
        }
        return result;
    }
}
