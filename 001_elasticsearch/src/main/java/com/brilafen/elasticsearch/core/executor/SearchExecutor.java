/*
 * Runs one search built from the criteria's QueryProperty. doExecute picks the indices, which are
 * the explicit index request or else the entity class's index, and may refresh them first. It then
 * builds a SearchSourceBuilder with the query, paging, sorts, source filtering and highlighting,
 * and collects the hits. When a scroll time is set, it keeps scrolling until a batch comes back
 * empty and then clears the scroll. In aggregate mode it instead nests the terms and builder
 * levels into one aggregation tree, sends it with size 0, flattens the buckets into rows through
 * addRows, and pages those rows in memory. Rows are Maps unless a domain class is given; then hits
 * go through Elasticsearchs.toEntity and aggregate rows through fastjson.
 */
package com.brilafen.elasticsearch.core.executor;

import com.alibaba.fastjson.JSONObject;
import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.entity.aggregate.BucketEntity;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.core.query.AbstractCriteria;
import com.brilafen.elasticsearch.core.query.QueryProperty;
import com.brilafen.elasticsearch.core.query.SearchIndexRequest;
import com.brilafen.elasticsearch.core.query.aggregations.AggregateBuilder;
import com.brilafen.elasticsearch.core.transform.DynamicEntity;
import com.brilafen.elasticsearch.page.Page;
import com.brilafen.elasticsearch.util.Elasticsearchs;

import com.carrotsearch.hppc.cursors.ObjectCursor;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.elasticsearch.action.admin.indices.settings.get.GetSettingsRequest;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.text.Text;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.MultiBucketsAggregation;
import org.elasticsearch.search.aggregations.bucket.SingleBucketAggregation;
import org.elasticsearch.search.aggregations.metrics.NumericMetricsAggregation;
import org.elasticsearch.search.aggregations.metrics.Stats;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightField;
import org.elasticsearch.search.sort.SortOrder;

import static org.elasticsearch.index.IndexSettings.MAX_RESULT_WINDOW_SETTING;

/**
 * Search executor: runs the search a criteria object describes and returns a Page of its hits,
 * or of its aggregation's rows, as Maps or, with a domain class, as objects of that class.
 */
public class SearchExecutor extends AbstractExecutor<Page<Object>> {

    /**
     * Its queryProperty carries every option read here, and listBuilders supplies the query.
     */
    private AbstractCriteria<?> criteria;
    /**
     * May be null, which gives Map rows. It chooses the index only when it has persistent
     * metadata; otherwise it only shapes the results.
     */
    private Class<?> domain;
    private boolean aggregate;

    /**
     * aggregate true: the rows of the criteria's aggregation instead of the hits.
     */
    public SearchExecutor(LambdaSupplier<RestHighLevelClientBulider> client, AbstractCriteria<?> criteria, Class<?> domain, boolean aggregate) {
        super(client);
        this.criteria = criteria;
        this.domain = domain;
        this.aggregate = aggregate;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Page<Object> doExecute() throws ElasticsearchException {
        QueryProperty property = criteria.queryProperty;
        // For example, a plain result class as domain shapes the rows, while the index still comes
        // from property.getEntityClass().
        Class<?> entityClass = domain != null && DynamicEntity.getPersistentEntityFor(domain) != null ? domain : property.getEntityClass();
        SearchRequest request = new SearchRequest();
        SearchIndexRequest indices = property.getSearchIndexRequest();
        // Explicit index names win; types are sent only together with them, and only when some are
        // given.
        if (indices != null && indices.getIndexNames().length > 0) {
            request.indices(indices.getIndexNames());
            if (indices.getTypes().length > 0) {
                request.types(indices.getTypes());
            }
        } else {
            request.indices(DocumentExecutor.persistentEntity(entityClass).getIndexName());
        }
        if (property.isRefresh()) {
            // All chosen indices are refreshed in one request before the search, so writes made
            // just before are included.
            new RefreshExecutor(this::getClient, String.join(",", request.indices())).execute();
        }
        SearchSourceBuilder source = new SearchSourceBuilder().query(criteria.listBuilders());
        Page<Object> page = new Page<>();
        Page<?> asked = property.getPage();
        if (asked != null) {
            page.setPageNum(asked.getPageNum());
            page.setPageSize(asked.getPageSize());
        }
        // A size of -1 means there is no explicit paging.
        int from = 0;
        int size = -1;
        // An explicit limit takes precedence: the offset (0 when null) and the limit are used as
        // they are. Otherwise page numbers start at 1, so page 3 of size 20 gives from 40 and size
        // 20. A page number of 0 or less leaves paging off.
        if (asked != null && asked.getLimit() != null) {
            from = asked.getOffset() == null ? 0 : asked.getOffset();
            size = asked.getLimit();
        } else if (asked != null && asked.getPageNum() > 0) {
            from = (asked.getPageNum() - 1) * asked.getPageSize();
            size = asked.getPageSize();
        }
        try {
            if (aggregate) {
                List<Object> rows = aggregate(request, source);
                page.setTotal(rows.size());
                // Aggregate rows are all fetched and then paged in memory, with the bounds clamped
                // to the row count. With 25 rows, from 20 and size 10 return rows 20 to 24, and
                // from 40 returns an empty list; the total is always the full count.
                page.setList(rows.subList(Math.min(from, rows.size()), size < 0 ? rows.size() : Math.min(from + size, rows.size())));
                return page;
            }
            // Without paging but with a scroll time, each batch has the page size, or queryMaxSize
            // when no page was given, and the loop below gathers every batch. Without either, one
            // request asks for the smallest max_result_window of the indices.
            if (size >= 0) {
                source.from(from).size(size);
            } else if (property.getTimeValue() != null) {
                source.size(asked != null ? asked.getPageSize() : property.getQueryMaxSize());
                request.scroll(property.getTimeValue());
            } else {
                source.size(maxResultWindow(request.indices()));
            }
            Sort sort = property.getSort();
            if (sort != null) {
                // Sort orders come first, then ascending fields, then descending fields, so
                // earlier entries take priority.
                sort.getOrders().forEach(source::sort);
            }
            if (property.getOrderByAsc() != null) {
                for (String field : property.getOrderByAsc()) {
                    source.sort(field, SortOrder.ASC);
                }
            }
            if (property.getOrderByDesc() != null) {
                for (String field : property.getOrderByDesc()) {
                    source.sort(field, SortOrder.DESC);
                }
            }
            // The array forms of includes and excludes win over the single-field forms; source
            // filtering is set only when one of a pair is non-null.
            if (property.getIncludes() != null || property.getExcludes() != null) {
                source.fetchSource(property.getIncludes(), property.getExcludes());
            } else if (property.getInclude() != null || property.getExclude() != null) {
                source.fetchSource(property.getInclude(), property.getExclude());
            }
            source.highlighter(property.getHighlightBuilder());
            // Only true is ever set; otherwise Elasticsearch's default tracking of total hits
            // applies.
            if (property.isTrackTotalHits()) {
                source.trackTotalHits(true);
            }
            SearchResponse response = client.searchFor(request.source(source), RequestOptions.DEFAULT);
            // The total is the hit count Elasticsearch reports, not the size of the list, which a
            // from/size page limits.
            page.setTotal(response.getHits().getTotalHits().value);
            List<Object> list = new ArrayList<>();
            // addHits always runs on the current batch first. The loop scrolls again only while a
            // batch was non-empty and a scroll id exists, so without scrolling it runs once.
            while (addHits(response.getHits().getHits(), list) && response.getScrollId() != null) {
                response = client.scroll(new SearchScrollRequest(response.getScrollId()).scroll(property.getTimeValue()), RequestOptions.DEFAULT);
            }
            // The scroll id of the last response is cleared to release the scroll context on the
            // server.
            if (response.getScrollId() != null) {
                ClearScrollRequest clear = new ClearScrollRequest();
                clear.addScrollId(response.getScrollId());
                client.clearScroll(clear, RequestOptions.DEFAULT);
            }
            page.setList(list);
            return page;
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }

    /**
     * Size 0, the statBy fields and the bucket projections nested as levels in call order, the
     * metrics inside the innermost level; one row for each innermost bucket.
     */
    private List<Object> aggregate(SearchRequest request, SearchSourceBuilder source) throws IOException {
        QueryProperty property = criteria.queryProperty;
        // Without an AggregateBuilder, only the statBy levels are used and there are no metrics.
        AggregateBuilder builder = property.getAggregateBuilder() == null ? new AggregateBuilder() : property.getAggregateBuilder();
        List<AggregationBuilder> levels = new ArrayList<>();
        if (property.getStatBy() != null) {
            for (String field : property.getStatBy()) {
                // Each statBy field becomes a terms level named after the field, with size
                // Integer.MAX_VALUE so that no bucket is cut off.
                levels.add(AggregationBuilders.terms(field).field(field).size(Integer.MAX_VALUE));
            }
        }
        builder.getLevels().forEach(level -> levels.add(level.get()));
        // Chains each level under the one before it, working backwards: levels [a, b, c] give a >
        // b > c, and only a is added to the source.
        for (int i = levels.size() - 1; i > 0; i--) {
            levels.get(i - 1).subAggregation(levels.get(i));
        }
        // Metrics hang under the innermost level, or sit at the top when there are no levels,
        // which then gives a single row.
        for (Supplier<AggregationBuilder> metric : builder.getMetrics()) {
            if (levels.isEmpty()) {
                source.aggregation(metric.get());
            } else {
                levels.get(levels.size() - 1).subAggregation(metric.get());
            }
        }
        if (!levels.isEmpty()) {
            source.aggregation(levels.get(0));
        }
        // Size 0 asks for no hits, only aggregations.
        Aggregations aggregations = client.searchFor(request.source(source.size(0)), RequestOptions.DEFAULT).getAggregations();
        List<Object> rows = new ArrayList<>();
        addRows(aggregations, levels, 0, new LinkedHashMap<>(), rows);
        return rows;
    }

    /**
     * Each bucket of the level adds its key under the level's name; the innermost also its
     * keyAsString, keyAsNumber and docCount, then each metric's value.
     */
    private void addRows(Aggregations aggregations, List<AggregationBuilder> levels, int depth, Map<String, Object> row, List<Object> rows) {
        // At full depth, the remaining aggregations are the metrics. Stats become a map of five
        // values, single-bucket aggregations give their doc count, and any other metric is read as
        // one numeric value. With no levels this runs once on the top-level aggregations.
        if (depth == levels.size()) {
            for (Aggregation metric : aggregations == null ? Collections.<Aggregation>emptyList() : aggregations.asList()) {
                row.put(metric.getName(), metric instanceof Stats ? stats((Stats) metric) : metric instanceof SingleBucketAggregation
                        ? (Object) ((SingleBucketAggregation) metric).getDocCount() : ((NumericMetricsAggregation.SingleValue) metric).value());
            }
            // fastjson maps the row keys onto the domain's properties.
            rows.add(domain == null ? row : new JSONObject(row).toJavaObject(domain));
            return;
        }
        String name = levels.get(depth).getName();
        for (MultiBucketsAggregation.Bucket bucket : ((MultiBucketsAggregation) aggregations.get(name)).getBuckets()) {
            // Each bucket copies the parent row so sibling buckets share no entries. A city level
            // under a country level gives one row per country-city pair, each holding both keys.
            Map<String, Object> bucketRow = new LinkedHashMap<>(row);
            Object key = bucket.getKey();
            // Numeric keys stay numbers; other keys, dates included, are stored as keyAsString.
            bucketRow.put(name, key instanceof Number ? key : bucket.getKeyAsString());
            if (depth == levels.size() - 1) {
                bucketRow.put(BucketEntity.KEY_AS_STRING, bucket.getKeyAsString());
                // keyAsNumber is epoch milliseconds for date keys, the number itself for numeric
                // keys, and null otherwise.
                bucketRow.put(BucketEntity.KEY_AS_NUMBER, key instanceof ZonedDateTime ? ((ZonedDateTime) key).toInstant().toEpochMilli()
                        : key instanceof Number ? key : null);
                bucketRow.put(BucketEntity.DOC_COUNT, bucket.getDocCount());
            }
            // An innermost level with no metrics still adds one row per bucket, because at full
            // depth an empty or null set of metrics adds nothing before the row is stored.
            addRows(bucket.getAggregations(), levels, depth + 1, bucketRow, rows);
        }
    }

    private static Map<String, Object> stats(Stats stats) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("count", stats.getCount());
        values.put("min", stats.getMin());
        values.put("max", stats.getMax());
        values.put("avg", stats.getAvg());
        values.put("sum", stats.getSum());
        return values;
    }

    /**
     * Adds each hit as a Map of its source: highlighted fields hold their fragments joined, mapped
     * fields are renamed to their properties. Tells whether there were any.
     */
    private boolean addHits(SearchHit[] hits, List<Object> list) {
        Map<String, String> mapping = criteria.queryProperty.getMapping();
        for (SearchHit hit : hits) {
            // A hit without a source starts as an empty map, so highlights and renaming still
            // apply.
            Map<String, Object> row = hit.getSourceAsMap() == null ? new HashMap<>() : hit.getSourceAsMap();
            for (HighlightField field : hit.getHighlightFields().values()) {
                StringBuilder fragments = new StringBuilder();
                for (Text fragment : field.getFragments()) {
                    // Fragments are joined with no separator, and the result replaces that field's
                    // source value.
                    fragments.append(fragment.string());
                }
                row.put(field.getName(), fragments.toString());
            }
            if (mapping != null) {
                // The mapping goes from property name to field name. A source key equal to the
                // field is moved under the property, so {"userName": "user_name"} turns user_name
                // into userName.
                mapping.forEach((property, field) -> {
                    if (row.containsKey(field)) {
                        row.put(property, row.remove(field));
                    }
                });
            }
            list.add(domain == null ? row : Elasticsearchs.toEntity(row, hit.getId(), domain));
        }
        // An empty batch returns false, which ends the scroll loop.
        return hits.length > 0;
    }

    /**
     * The smallest max_result_window of the indices, each Elasticsearch's default where it is not set.
     */
    private int maxResultWindow(String[] indices) throws IOException {
        // Integer.MAX_VALUE marks that no index returned settings.
        int window = Integer.MAX_VALUE;
        GetSettingsRequest request = new GetSettingsRequest().indices(indices).names(MAX_RESULT_WINDOW_SETTING.getKey());
        for (ObjectCursor<Settings> settings : client.indices().getSettings(request, RequestOptions.DEFAULT).getIndexToSettings().values()) {
            // get yields the setting's default wherever an index does not set it, so every
            // returned index adds a value.
            window = Math.min(window, MAX_RESULT_WINDOW_SETTING.get(settings.value));
        }
        // When no settings came back, the default taken from empty settings is used.
        return window == Integer.MAX_VALUE ? MAX_RESULT_WINDOW_SETTING.getDefault(Settings.EMPTY) : window;
    }
}
