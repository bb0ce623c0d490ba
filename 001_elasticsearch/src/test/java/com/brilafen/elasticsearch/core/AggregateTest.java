/*
 * Runs aggregations end to end against one started node holding five Sale documents and checks the
 * flattened rows the template returns. Rows are maps keyed by bucket field names, metric names
 * such as avg_amount, and BucketEntity.DOC_COUNT. Values from nested levels and their metrics
 * share one row. start runs once before all tests, so every test reads the same data: Oslo 10 and
 * 30, Paris 20 and 40, and Lyon with no amount.
 */
package com.brilafen.elasticsearch.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brilafen.elasticsearch.annotations.Field;
import com.brilafen.elasticsearch.annotations.Id;
import com.brilafen.elasticsearch.annotations.Index;
import com.brilafen.elasticsearch.core.entity.FieldType;
import com.brilafen.elasticsearch.core.entity.aggregate.BucketEntity;
import com.brilafen.elasticsearch.core.entity.aggregate.DateHistogramEntity;
import com.brilafen.elasticsearch.core.query.CriteriaWrapper;
import com.brilafen.elasticsearch.core.query.QueryCriteria;
import com.brilafen.elasticsearch.core.query.aggregations.AggregateBuilder;
import com.brilafen.elasticsearch.page.Page;
import com.brilafen.elasticsearch.stubs.ElasticsearchNode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AggregateTest {

    static ElasticsearchTemplate template;

    @Index
    public static class Sale {
        @Id
        public String id;
        @Field(type = FieldType.keyword)
        public String city;
        @Field(type = FieldType.Double)
        public Double amount;
        @Field(type = FieldType.Date, format = "yyyy-MM-dd")
        public String sold;

        /**
         * Public no-argument constructor, which JSON mapping such as fastjson's toJavaObject needs
         * in order to create a Sale.
         */
        public Sale() {
        }

        Sale(String id, String city, Double amount, String sold) {
            this.id = id;
            this.city = city;
            this.amount = amount;
            this.sold = sold;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        template = ClusterTest.template(ElasticsearchNode.startOnFreePort());
        template.createIndex(Sale.class);
        // s5 has a null amount, which later checks rely on: count_amount is 4 and missing_amount
        // is 1.
        template.save(Arrays.asList(new Sale("s1", "Oslo", 10.0, "2024-01-05"), new Sale("s2", "Oslo", 30.0, "2024-01-20"),
                new Sale("s3", "Paris", 20.0, "2024-02-03"), new Sale("s4", "Paris", 40.0, "2024-02-10"), new Sale("s5", "Lyon", null, "2024-03-01")));
    }

    static CriteriaWrapper sales(AggregateBuilder builder) {
        return CriteriaWrapper.builder().entityClass(Sale.class).aggregationCriteria(builder).build();
    }

    @Test
    void metricsWithNoLevel() {
        // With no level, every metric falls into one row. The max of 10, 30, 20, 40 is 40 and
        // their sum is 100; Lyon's null amount adds nothing.
        List<Map<String, Object>> rows = template.aggregate(sales(new AggregateBuilder().max("amount").sum("amount")));
        assertEquals(1, rows.size());
        assertEquals(40.0, rows.get(0).get("max_amount"));
        assertEquals(100.0, rows.get(0).get("sum_amount"));
    }

    @Test
    void termsGroupsWithMetricsInside() {
        // Three city buckets, ordered by doc count and then by key for ties: Oslo and Paris have 2
        // each and Lyon has 1, so Oslo comes first. Oslo's average is (10 + 30) / 2 = 20.
        List<Map<String, Object>> rows = template.aggregate(sales(new AggregateBuilder().terms("city").avg("amount")));
        assertEquals(3, rows.size());
        assertEquals("Oslo", rows.get(0).get("city"));
        assertEquals(2L, rows.get(0).get(BucketEntity.DOC_COUNT));
        assertEquals(20.0, rows.get(0).get("avg_amount"));
    }

    @Test
    void dateHistogramIntoBucketEntity() {
        // Monthly buckets keyed yyyy-MM: January holds s1 and s2, February holds s3 and s4, March
        // holds s5. Index 1 is February with 2 documents, and its numeric key is midnight UTC on
        // 2024-02-01 in epoch milliseconds.
        List<BucketEntity> months = template.aggregate(sales(new AggregateBuilder().dateHistogram(DateHistogramEntity.builder()
                .name("month").field("sold").dateHistogramInterval(DateHistogramInterval.MONTH).format("yyyy-MM").build())), BucketEntity.class);
        assertEquals(3, months.size());
        assertEquals("2024-02", months.get(1).getKeyAsString());
        assertEquals(2, ((Number) months.get(1).getDocCount()).intValue());
        assertEquals(1706745600000L, ((Number) months.get(1).getKeyAsNumber()).longValue());
    }

    @Test
    void statByWithQueryCriteria() {
        // statBy adds a city level, and range puts [0, 25) and [25, 50) inside it, so 3 cities
        // times 2 ranges give 6 rows. Oslo's first range holds only the 10.0, so its count is 1.
        // The last row is Lyon's 25.0-50.0 bucket, which is empty because Lyon has no amount.
        List<Map<String, Object>> rows = template.aggregate(new QueryCriteria().entityClass(Sale.class).statBy("city")
                .aggregationCriteria(new AggregateBuilder().range("amount", 0, 25, 50).count("amount")));
        assertEquals(6, rows.size());
        assertEquals("Oslo", rows.get(0).get("city"));
        assertEquals(1.0, rows.get(0).get("count_amount"));
        assertEquals("25.0-50.0", rows.get(5).get("amount"));
        assertEquals(0.0, rows.get(5).get("count_amount"));
    }

    @Test
    void aggregateForPagePagesTheRows() {
        // page(2, 2) asks for the second page of two over three city rows, so it holds only Lyon
        // while total stays 3. startPage(1, 1) returns a single BucketEntity.
        Page<Map<String, Object>> page = template.aggregateForPage(CriteriaWrapper.builder().entityClass(Sale.class).page(2, 2)
                .aggregationCriteria(new AggregateBuilder().terms("city")).build());
        assertEquals(3, page.getTotal());
        assertEquals("Lyon", page.getList().get(0).get("city"));
        assertEquals(1, template.aggregateForPage(new QueryCriteria().entityClass(Sale.class).startPage(1, 1).statBy("city"), BucketEntity.class)
                .getList().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void remainingProjections() {
        // The minimum is 10. The count is 4 because value counting skips Lyon's missing amount.
        // There are 3 distinct cities, 1 missing amount (Lyon), and the stats average is 100 / 4 =
        // 25.
        Map<String, Object> metrics = template.aggregate(sales(new AggregateBuilder().min("amount").count("amount").length("city")
                .missing("amount").stats("amount"))).get(0);
        assertEquals(10.0, metrics.get("min_amount"));
        assertEquals(4.0, metrics.get("count_amount"));
        assertEquals(3.0, metrics.get("length_city"));
        assertEquals(1L, metrics.get("missing_amount"));
        assertEquals(25.0, ((Map<String, Object>) metrics.get("stats_amount")).get("avg"));
        // Each amount occurs once, so the terms buckets fall back to key order. The lowest key,
        // 10, formatted as 0.00, becomes 10.00.
        assertEquals("10.00", template.aggregate(sales(new AggregateBuilder().termsFormat("amount", "0.00"))).get(0).get("keyAsString"));
        // Index 1 is [Feb 1, Apr 1), which holds s3, s4 and s5, so the count is 3.
        List<Map<String, Object>> quarters = template.aggregate(sales(new AggregateBuilder().dateRange("sold", "yyyy-MM-dd", "2024-01-01", "2024-02-01", "2024-04-01")));
        assertEquals(3L, quarters.get(1).get(BucketEntity.DOC_COUNT));
        // The buckets are keyed by position as "0" and "1". Filter 0, amount at least 30, matches
        // s2 and s4, so its count is 2.
        List<Map<String, Object>> filters = template.aggregate(sales(new AggregateBuilder().filters("big", QueryBuilders.rangeQuery("amount").gte(30),
                QueryBuilders.termQuery("city", "Lyon"))));
        assertEquals(Arrays.asList("0", "1"), Arrays.asList(filters.get(0).get("big"), filters.get(1).get("big")));
        assertEquals(2L, filters.get(0).get(BucketEntity.DOC_COUNT));
    }
}
