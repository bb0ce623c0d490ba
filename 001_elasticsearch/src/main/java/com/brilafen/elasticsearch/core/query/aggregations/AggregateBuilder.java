/*
 * Collects aggregation projections as two lists of suppliers, one for bucket levels and one for
 * metrics. Each chained call appends one supplier and returns this. A supplier captures its
 * arguments and builds nothing until it is invoked, and each invocation creates a fresh
 * Elasticsearch builder. Order is kept within each list, but levels and metrics are kept apart, so
 * interleaving terms and max calls doesn't change which list a projection joins.
 */
package com.brilafen.elasticsearch.core.query.aggregations;

import com.brilafen.elasticsearch.core.entity.aggregate.DateHistogramEntity;
import com.brilafen.elasticsearch.core.query.Criterion.Projection;
import com.brilafen.elasticsearch.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.range.DateRangeAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.range.RangeAggregationBuilder;

/**
 * The projections of an aggregation, in call order: bucket levels (named by their field) and
 * metrics (named projection_field in lower case), which sit inside the innermost level. Each
 * supplies a new Elasticsearch builder for every search.
 */
public class AggregateBuilder {

    /**
     * getLevels and getMetrics return these same lists rather than copies, so anything a caller
     * adds to them changes this builder.
     */
    private List<Supplier<AggregationBuilder>> levels = new ArrayList<>();
    private List<Supplier<AggregationBuilder>> metrics = new ArrayList<>();

    public AggregateBuilder max(String field) {
        // The name comes from name(): max("amount") gives MAX_amount, lower-cased to max_amount,
        // which is the key that rows carry.
        metrics.add(() -> AggregationBuilders.max(name(Projection.MAX, field)).field(field));
        return this;
    }

    public AggregateBuilder min(String field) {
        metrics.add(() -> AggregationBuilders.min(name(Projection.MIN, field)).field(field));
        return this;
    }

    public AggregateBuilder avg(String field) {
        metrics.add(() -> AggregationBuilders.avg(name(Projection.AVG, field)).field(field));
        return this;
    }

    public AggregateBuilder sum(String field) {
        metrics.add(() -> AggregationBuilders.sum(name(Projection.SUM, field)).field(field));
        return this;
    }

    public AggregateBuilder count(String field) {
        metrics.add(() -> AggregationBuilders.count(name(Projection.COUNT, field)).field(field));
        return this;
    }

    public AggregateBuilder length(String field) {
        // LENGTH maps onto a cardinality aggregation, so length("city") counts distinct values
        // under the name length_city.
        metrics.add(() -> AggregationBuilders.cardinality(name(Projection.LENGTH, field)).field(field));
        return this;
    }

    public AggregateBuilder missing(String field) {
        metrics.add(() -> AggregationBuilders.missing(name(Projection.MISSING, field)).field(field));
        return this;
    }

    public AggregateBuilder stats(String field) {
        metrics.add(() -> AggregationBuilders.stats(name(Projection.STATS, field)).field(field));
        return this;
    }

    /**
     * A level with every group of the field.
     */
    public AggregateBuilder terms(String field) {
        // Size Integer.MAX_VALUE asks for every term instead of the default bucket count. The
        // aggregation is named after the field itself, so rows use the field name as the key.
        levels.add(() -> AggregationBuilders.terms(field).field(field).size(Integer.MAX_VALUE));
        return this;
    }

    public AggregateBuilder termsFormat(String field, String format) {
        // The format applies to the bucket keys. With "0.00", a numeric key of 10 shows as 10.00
        // in keyAsString.
        levels.add(() -> AggregationBuilders.terms(field).field(field).size(Integer.MAX_VALUE).format(format));
        return this;
    }

    /**
     * Consecutive edges bound the buckets: 0, 10, 20 gives [0, 10) and [10, 20).
     */
    public AggregateBuilder range(String field, double... edges) {
        levels.add(() -> {
            RangeAggregationBuilder range = AggregationBuilders.range(field).field(field);
            // Pairs each edge with the next one, stopping before the last edge. Edges 0, 25, 50
            // add [0, 25) and [25, 50). Fewer than two edges add no range at all.
            for (int i = 0; i + 1 < edges.length; i++) {
                range.addRange(edges[i], edges[i + 1]);
            }
            return range;
        });
        return this;
    }

    public AggregateBuilder dateRange(String field, String format, String... edges) {
        levels.add(() -> {
            DateRangeAggregationBuilder range = AggregationBuilders.dateRange(field).field(field).format(format);
            // Same pairing for date texts parsed with format. "2024-01-01", "2024-02-01",
            // "2024-04-01" give the buckets [Jan 1, Feb 1) and [Feb 1, Apr 1).
            for (int i = 0; i + 1 < edges.length; i++) {
                range.addRange(edges[i], edges[i + 1]);
            }
            return range;
        });
        return this;
    }

    /**
     * fixedInterval, else dateHistogramInterval as a calendar interval, else interval.
     */
    @SuppressWarnings("deprecation")
    public AggregateBuilder dateHistogram(DateHistogramEntity entity) {
        levels.add(() -> {
            DateHistogramAggregationBuilder histogram = AggregationBuilders.dateHistogram(entity.getName()).field(entity.getField());
            // The else chain calls exactly one interval setter per builder, taken in this priority
            // order.
            if (entity.getFixedInterval() != null) {
                histogram.fixedInterval(entity.getFixedInterval());
            } else if (entity.getDateHistogramInterval() != null) {
                histogram.calendarInterval(entity.getDateHistogramInterval());
            } else {
                histogram.interval(entity.getInterval());
            }
            // A blank or null format leaves the default key formatting.
            if (Strings.isNotBlank(entity.getFormat())) {
                histogram.format(entity.getFormat());
            }
            // Offset, order, keyed and minDocCount are taken from the entity on every build,
            // whatever interval branch ran.
            return histogram.offset(entity.getOffset()).order(entity.getOrder()).keyed(entity.isKeyed()).minDocCount(entity.getMinDocCount());
        });
        return this;
    }

    public AggregateBuilder filters(String name, QueryBuilder... filters) {
        // Named by the given name rather than a field. The filters are unnamed, so their buckets
        // are keyed by position, "0", "1" and so on.
        levels.add(() -> AggregationBuilders.filters(name, filters));
        return this;
    }

    public List<Supplier<AggregationBuilder>> getLevels() {
        return levels;
    }

    public List<Supplier<AggregationBuilder>> getMetrics() {
        return metrics;
    }

    /**
     * The enum name, an underscore and the field are joined and then lower-cased as a whole. MAX
     * with amountUSD therefore gives max_amountusd.
     */
    private static String name(Projection projection, String field) {
        return (projection.name() + "_" + field).toLowerCase();
    }
}
