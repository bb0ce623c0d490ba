package com.brilafen.elasticsearch.core.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.elasticsearch.search.sort.SortOrder;

/**
 * Sort fields with their order, in the order they were added.
 */
public class Sort {

    private Map<String, SortOrder> orders = new LinkedHashMap<>();

    public Sort asc(String field) {
        // Adding a field again replaces its order but keeps its first position. For example,
        // asc("a").desc("b").desc("a") sorts a DESC, then b DESC.
        orders.put(field, SortOrder.ASC);
        return this;
    }

    public Sort desc(String field) {
        orders.put(field, SortOrder.DESC);
        return this;
    }

    public Map<String, SortOrder> getOrders() {
        // This is the live map, so changes made to it change this Sort.
        return orders;
    }
}
