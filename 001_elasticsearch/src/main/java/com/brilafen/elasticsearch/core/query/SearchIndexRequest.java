/*
 * Collects the indices and types of a search in two growing lists, kept in the order added and
 * with duplicates.
 */
package com.brilafen.elasticsearch.core.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The indices and types a search runs on; each add appends.
 */
public class SearchIndexRequest {

    private List<String> indexNames = new ArrayList<>();
    private List<String> types = new ArrayList<>();

    public void addIndexNames(String... indexNames) {
        this.indexNames.addAll(Arrays.asList(indexNames));
    }

    public void addTypes(String... types) {
        this.types.addAll(Arrays.asList(types));
    }

    /**
     * Returns a fresh array on each call, so changing that array does not touch the list.
     */
    public String[] getIndexNames() {
        return indexNames.toArray(new String[0]);
    }

    public String[] getTypes() {
        return types.toArray(new String[0]);
    }
}
