/*
 * Bundles a query builder with the indices, types and page it runs on, set through a fluent
 * builder. The built object has getters only.
 */
package com.brilafen.elasticsearch.core.query;

import com.brilafen.elasticsearch.page.Page;

import org.elasticsearch.index.query.QueryBuilder;

/**
 * A query with its indices, types and page.
 */
public class SearchQuery {

    private QueryBuilder queryBuilder;
    private String[] indices;
    private String[] types;
    private Page page;

    /**
     * Takes the builder's current values, and anything not set stays null.
     */
    private SearchQuery(Builder builder) {
        this.queryBuilder = builder.queryBuilder;
        this.indices = builder.indices;
        this.types = builder.types;
        this.page = builder.page;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private QueryBuilder queryBuilder;
        private String[] indices;
        private String[] types;
        private Page page;

        public Builder queryBuilder(QueryBuilder queryBuilder) {
            this.queryBuilder = queryBuilder;
            return this;
        }

        /**
         * Keeps the varargs array itself. If the caller passed an existing array, later changes to
         * that array show in the built query.
         */
        public Builder indices(String... indices) {
            this.indices = indices;
            return this;
        }

        public Builder types(String... types) {
            this.types = types;
            return this;
        }

        public Builder page(Page page) {
            this.page = page;
            return this;
        }

        /**
         * Each call makes a new SearchQuery, but queries built from a reused builder share the
         * same arrays.
         */
        public SearchQuery build() {
            return new SearchQuery(this);
        }
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public String[] getIndices() {
        return indices;
    }

    public String[] getTypes() {
        return types;
    }

    public Page getPage() {
        return page;
    }
}
