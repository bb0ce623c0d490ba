/*
 * Describes a date histogram aggregation request: its name, target field, interval settings,
 * output format, bucket ordering and minimum bucket size. Instances come only from the nested
 * Builder, and the private constructor copies every Builder value into the entity; after that,
 * setters for all ten fields keep it mutable. There are three separate interval slots (a
 * DateHistogramInterval, a plain long and a fixed DateHistogramInterval), and this class chooses
 * none of them; it only stores what was set.
 */
package com.brilafen.elasticsearch.core.entity.aggregate;

import org.elasticsearch.search.aggregations.BucketOrder;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;

public class DateHistogramEntity {
    private String name;

    private String field;

    private DateHistogramInterval dateHistogramInterval;

    private String format;

    /**
     * Set the interval.
     * 划分区间的间隔值
     */
    private long interval;

    /**
     * Set the offset of time intervals in each bucket.
     * Offsets can be useful when you want to change the start of the buckets from the default value of `epoch`,
     * or in order to shift some buckets into different days when using day as the interval for date_histogram.
     */
    private long offset = 0;

    /**
     * Set a new {@link BucketOrder} for this aggregation. This replaces any previously set order.
     */
    private BucketOrder order = BucketOrder.key(true);

    /**
     * Set to true to return the buckets as a hash map.
     * The name of each bucket will also be a hash key.
     */
    private boolean keyed = false;

    /** Set the minimum number of documents in buckets to be
     * returned by this histogram.
     * 用于指定在一个桶中必须包含的数据条数下限值，
     * 当某个桶中的数据个数少于该值时，则该桶将被忽略。
     * */
    private long minDocCount = 0;

   /**
    * Held apart from dateHistogramInterval; both may be set at once, since neither the Builder nor
    * the constructor checks them against each other.
    */
   private DateHistogramInterval fixedInterval;

    /**
     * Copies all ten Builder fields, so the entity's own field initialisers (offset 0, ascending
     * key order, keyed false, minDocCount 0) are always overwritten; the effective defaults are
     * the Builder's.
     */
    private DateHistogramEntity(Builder builder) {
        name = builder.name;
        field = builder.field;
        dateHistogramInterval = builder.dateHistogramInterval;
        format = builder.format;
        interval = builder.interval;
        offset = builder.offset;
        order = builder.order;
        keyed = builder.keyed;
        minDocCount = builder.minDocCount;
        fixedInterval = builder.fixedInterval;
    }

    /**
     * Starts a fresh Builder with its defaults; each call gives an independent Builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fluent builder: each setter stores its argument and returns this, so calls chain and a later
     * call of the same setter wins. An unset name, field, format and both DateHistogramInterval
     * slots stay null, and interval stays 0.
     */
    public static class Builder {
        private String name;

        private String field;

        private DateHistogramInterval dateHistogramInterval;

        private String format;

        private long interval;

        private long offset = 0;

        /**
         * BucketOrder.key(true) orders buckets by key ascending, which for a date histogram puts
         * the earliest date first.
         */
        private BucketOrder order = BucketOrder.key(true);

        private boolean keyed = false;

        /**
         * Zero keeps empty buckets in the result; raising it to, say, 5 drops every bucket holding
         * fewer than 5 documents.
         */
        private long minDocCount = 0;

        private DateHistogramInterval fixedInterval;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder field(String field) {
            this.field = field;
            return this;
        }

        public Builder dateHistogramInterval(DateHistogramInterval dateHistogramInterval) {
            this.dateHistogramInterval = dateHistogramInterval;
            return this;
        }


        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder interval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder offset(long offset) {
            this.offset = offset;
            return this;
        }

        /**
         * Named bucketOrder, although both the field and the entity setter are called order.
         */
        public Builder bucketOrder(BucketOrder order) {
            this.order = order;
            return this;
        }

        public Builder keyed(boolean keyed) {
            this.keyed = keyed;
            return this;
        }

        public Builder minDocCount(long minDocCount) {
            this.minDocCount = minDocCount;
            return this;
        }

        public Builder fixedInterval(DateHistogramInterval fixedInterval) {
            this.fixedInterval = fixedInterval;
            return this;
        }

        /**
         * Builds a new entity from the current Builder values; later setter calls on the Builder
         * do not reach entities already built, because the values were copied into their fields.
         */
        public DateHistogramEntity build() {
            return new DateHistogramEntity(this);
        }
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public BucketOrder getOrder() {
        return order;
    }

    public void setOrder(BucketOrder order) {
        this.order = order;
    }

    public boolean isKeyed() {
        return keyed;
    }

    public void setKeyed(boolean keyed) {
        this.keyed = keyed;
    }

    public long getMinDocCount() {
        return minDocCount;
    }

    public void setMinDocCount(long minDocCount) {
        this.minDocCount = minDocCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public DateHistogramInterval getDateHistogramInterval() {
        return dateHistogramInterval;
    }

    public void setDateHistogramInterval(DateHistogramInterval dateHistogramInterval) {
        this.dateHistogramInterval = dateHistogramInterval;
    }

    public DateHistogramInterval getFixedInterval() {
        return fixedInterval;
    }

    public void setFixedInterval(DateHistogramInterval fixedInterval) {
        this.fixedInterval = fixedInterval;
    }

    /**
     * Lists all ten fields and single-quotes name, field and format, so a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "DateHistogramEntity{" +
                "name='" + name + '\'' +
                ", field='" + field + '\'' +
                ", dateHistogramInterval=" + dateHistogramInterval +
                ", format='" + format + '\'' +
                ", interval=" + interval +
                ", offset=" + offset +
                ", order=" + order +
                ", keyed=" + keyed +
                ", minDocCount=" + minDocCount +
                ", fixedInterval=" + fixedInterval +
                '}';
    }
}
