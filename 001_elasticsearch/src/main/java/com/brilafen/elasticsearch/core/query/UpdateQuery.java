/*
 * Carries one partial-document update: a builder collects the target id, index name, type, entity
 * class, the Elasticsearch UpdateRequest and an upsert flag, and build() copies them into a query
 * that has getters but no setters. Nothing is checked when the query is built. A field the caller
 * never set stays null, or false for the flag, so whoever reads the query must handle that case.
 */
package com.brilafen.elasticsearch.core.query;

import org.elasticsearch.action.update.UpdateRequest;

/**
 * One update: the request's doc or script applied to the document of this id.
 */
public class UpdateQuery {

    private String id;
    private UpdateRequest updateRequest;
    private String indexName;
    private String type;
    private Class<?> clazz;
    /**
     * False unless the builder's doUpsert(true) was called, because the builder field also starts
     * false.
     */
    private boolean doUpsert;

    /**
     * Copies each builder field once, so later builder calls don't change a query already built.
     * The UpdateRequest is a reference, though, so the builder and the query hold the same request
     * object.
     */
    private UpdateQuery(Builder builder) {
        this.id = builder.id;
        this.updateRequest = builder.updateRequest;
        this.indexName = builder.indexName;
        this.type = builder.type;
        this.clazz = builder.clazz;
        this.doUpsert = builder.doUpsert;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter stores its argument and returns the same builder, so calls chain. A later call
     * to the same setter replaces the earlier value.
     */
    public static class Builder {
        private String id;
        private UpdateRequest updateRequest;
        private String indexName;
        private String type;
        private Class<?> clazz;
        private boolean doUpsert;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder updateRequest(UpdateRequest updateRequest) {
            this.updateRequest = updateRequest;
            return this;
        }

        public Builder indexName(String indexName) {
            this.indexName = indexName;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder clazz(Class<?> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder doUpsert(boolean doUpsert) {
            this.doUpsert = doUpsert;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new query with the builder's current
         * values.
         */
        public UpdateQuery build() {
            return new UpdateQuery(this);
        }
    }

    public String getId() {
        return id;
    }

    public UpdateRequest getUpdateRequest() {
        return updateRequest;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getType() {
        return type;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public boolean isDoUpsert() {
        return doUpsert;
    }
}
