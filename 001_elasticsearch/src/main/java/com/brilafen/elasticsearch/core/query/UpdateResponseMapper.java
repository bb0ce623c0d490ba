/*
 * Holds the fields of one update's reply: index, id, type, version, sequence number, primary term
 * and status. A builder fills these and build() fixes them behind getters. Builder fields that
 * were never set stay null for the strings and 0 for the numbers. A version or status of 0 can
 * therefore mean the reply gave 0 or that nothing was set.
 */
package com.brilafen.elasticsearch.core.query;

/**
 * What an update answered.
 */
public class UpdateResponseMapper {

    private String index;
    private String id;
    private long version;
    private long seqNo;
    private String type;
    private long primaryTerm;
    private int status;

    /**
     * Copies each builder field, so reusing or changing the builder afterwards leaves mappers it
     * already built untouched.
     */
    private UpdateResponseMapper(Builder builder) {
        this.index = builder.index;
        this.id = builder.id;
        this.version = builder.version;
        this.seqNo = builder.seqNo;
        this.type = builder.type;
        this.primaryTerm = builder.primaryTerm;
        this.status = builder.status;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters store their value and return the same builder. A repeated call overwrites the
     * earlier value rather than adding to it.
     */
    public static class Builder {
        private String index;
        private String id;
        private long version;
        private long seqNo;
        private String type;
        private long primaryTerm;
        private int status;

        public Builder index(String index) {
            this.index = index;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder version(long version) {
            this.version = version;
            return this;
        }

        public Builder seqNo(long seqNo) {
            this.seqNo = seqNo;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder primaryTerm(long primaryTerm) {
            this.primaryTerm = primaryTerm;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public UpdateResponseMapper build() {
            return new UpdateResponseMapper(this);
        }
    }

    public String getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public String getType() {
        return type;
    }

    public long getPrimaryTerm() {
        return primaryTerm;
    }

    public int getStatus() {
        return status;
    }
}
