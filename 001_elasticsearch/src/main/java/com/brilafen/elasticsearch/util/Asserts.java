/*
 * notNull and isNull reduce to isTrue on a reference comparison, so every check fails the same way
 * and returns quietly on success.
 */
package com.brilafen.elasticsearch.util;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public class Asserts {

    public static void notNull(Object object, String message) {
        isTrue(object != null, message);
    }

    public static void isNull(Object object, String message) {
        isTrue(object == null, message);
    }

    public static void isTrue(boolean condition, String message) {
        // The message is passed through unchanged, including null.
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
