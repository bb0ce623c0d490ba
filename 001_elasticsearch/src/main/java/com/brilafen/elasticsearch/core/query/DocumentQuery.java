/*
 * Holds the index name, type, id and source of one document, set through a fluent builder and read
 * back through getters.
 */
package com.brilafen.elasticsearch.core.query;

/**
 * One raw document: a String source is sent as JSON as it is, anything else as its JSON.
 */
public class DocumentQuery {

    private String indexName;
    private String type;
    private String id;
    /**
     * The builder accepts any object here, including null, and nothing is converted in this class.
     */
    private Object source;

    /**
     * Takes the builder's values at this moment. Fields never set stay null, and setting one again
     * on the builder does not reach a query already built.
     */
    private DocumentQuery(Builder builder) {
        this.indexName = builder.indexName;
        this.type = builder.type;
        this.id = builder.id;
        this.source = builder.source;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String indexName;
        private String type;
        private String id;
        private Object source;

        public Builder indexName(String indexName) {
            this.indexName = indexName;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder source(Object source) {
            this.source = source;
            return this;
        }

        public DocumentQuery build() {
            return new DocumentQuery(this);
        }
    }

    public String getIndexName() {
        return indexName;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Object getSource() {
        return source;
    }
}
