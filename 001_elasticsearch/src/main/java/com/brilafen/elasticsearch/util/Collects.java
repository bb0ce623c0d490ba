/*
 * isNotEmpty is true only for a non-null collection with at least one element.
 */
package com.brilafen.elasticsearch.util;

import java.util.Collection;

public class Collects {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
