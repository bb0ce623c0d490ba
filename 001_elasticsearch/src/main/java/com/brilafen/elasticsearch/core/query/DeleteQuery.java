/*
 * Carries the query, index and type of one delete by query, filled through a fluent builder.
 */
package com.brilafen.elasticsearch.core.query;

import org.elasticsearch.index.query.QueryBuilder;

/**
 * Delete by query.
 */
public class DeleteQuery {

    private QueryBuilder query;
    private String index;
    private String type;

    /**
     * Copies the builder's values as they are now, so later builder calls do not reach a query
     * already built; anything never set stays null.
     */
    private DeleteQuery(Builder builder) {
        this.query = builder.query;
        this.index = builder.index;
        this.type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private QueryBuilder query;
        private String index;
        private String type;

        public Builder query(QueryBuilder query) {
            this.query = query;
            return this;
        }

        public Builder index(String index) {
            this.index = index;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Can be called more than once, and each call makes a new DeleteQuery from the values set
         * so far.
         */
        public DeleteQuery build() {
            return new DeleteQuery(this);
        }
    }

    public QueryBuilder getQuery() {
        return query;
    }

    public String getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }
}
