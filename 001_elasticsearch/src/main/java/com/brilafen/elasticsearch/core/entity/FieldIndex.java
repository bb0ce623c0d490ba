/*
 * Indexing-mode constants; Auto stands beside the two explicit analysis choices.
 */
package com.brilafen.elasticsearch.core.entity;

public enum FieldIndex {
    not_analyzed, analyzed,Auto
}
