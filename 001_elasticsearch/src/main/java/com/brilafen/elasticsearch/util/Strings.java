/*
 * Wraps commons-lang3 blank, substring and split calls unchanged, and adds toCamelCase.
 * toCamelCase rewrites underscores with a precompiled pattern that all calls share.
 */
package com.brilafen.elasticsearch.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers with commons-lang3 semantics.
 */
public class Strings {

    /**
     * Matches an underscore followed by one lowercase ASCII letter. Underscores before digits or
     * capitals, or at the end of the text, are left as they are.
     */
    private static final Pattern UNDERSCORE = Pattern.compile("_([a-z])");

    public static boolean isBlank(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return StringUtils.isNotBlank(text);
    }

    /**
     * Gives null for null text and an empty string when the separator is absent.
     */
    public static String substringAfter(String text, String separator) {
        return StringUtils.substringAfter(text, separator);
    }

    /**
     * Gives the whole text unchanged when the separator is absent.
     */
    public static String substringBeforeLast(String text, String separator) {
        return StringUtils.substringBeforeLast(text, separator);
    }

    /**
     * An empty separator splits on whitespace.
     */
    public static String[] splitByWholeSeparator(String text, String separator) {
        return StringUtils.splitByWholeSeparator(text, separator);
    }

    /**
     * Every "_x" becomes "X": cluster_name gives clusterName, in whole JSON texts too.
     */
    public static String toCamelCase(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = UNDERSCORE.matcher(text);
        StringBuffer result = new StringBuffer();
        // appendReplacement copies the text since the last match plus the upper-cased letter,
        // dropping the underscore. appendTail then adds what follows the last match. A single
        // letter has no $ or backslash, so the replacement needs no quoting.
        while (matcher.find()) {
            matcher.appendReplacement(result, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
