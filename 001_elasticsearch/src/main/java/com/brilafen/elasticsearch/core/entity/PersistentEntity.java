/*
 * Value holder for an entity's index name, index type and ignoreTypeName flag. All three are set
 * by the constructor and stay fixed afterwards, since there are no setters.
 */
package com.brilafen.elasticsearch.core.entity;

/**
 * Where the documents of one entity class are kept.
 */
public class PersistentEntity {

    private String indexName;
    private String indexType;
    private boolean ignoreTypeName;

    public PersistentEntity(String indexName, String indexType, boolean ignoreTypeName) {
        this.indexName = indexName;
        this.indexType = indexType;
        this.ignoreTypeName = ignoreTypeName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getIndexType() {
        return indexType;
    }

    public boolean isIgnoreTypeName() {
        return ignoreTypeName;
    }
}
