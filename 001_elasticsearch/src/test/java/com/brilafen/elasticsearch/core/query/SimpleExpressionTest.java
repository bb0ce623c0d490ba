/*
 * Checks that each QueryWhere condition method appends exactly one Elasticsearch QueryBuilder, in
 * call order, equal to one built by hand with QueryBuilders. Plain conditions go in as they are.
 * The "not" forms wrap the query in a bool must_not and the "or" forms in a bool should, so
 * orNotEqual becomes a should around a must_not.
 */
package com.brilafen.elasticsearch.core.query;

import static org.elasticsearch.index.query.QueryBuilders.boolQuery;
import static org.elasticsearch.index.query.QueryBuilders.existsQuery;
import static org.elasticsearch.index.query.QueryBuilders.idsQuery;
import static org.elasticsearch.index.query.QueryBuilders.multiMatchQuery;
import static org.elasticsearch.index.query.QueryBuilders.rangeQuery;
import static org.elasticsearch.index.query.QueryBuilders.termQuery;
import static org.elasticsearch.index.query.QueryBuilders.termsQuery;
import static org.elasticsearch.index.query.QueryBuilders.wildcardQuery;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.elasticsearch.index.query.QueryBuilder;
import org.junit.jupiter.api.Test;

class SimpleExpressionTest {

    @Test
    void eachOperatorFamilyBuildsItsQuery() {
        List<Object> values = Arrays.asList("a", "b");
        List<QueryBuilder> built = new QueryWhere()
                .equal("city", "Oslo").notEqual("city", "Oslo").orEqual("city", "Oslo").orNotEqual("city", "Oslo")
                .like("name", "ol").leftLike("name", "lo").rightLike("name", "Os")
                .between("age", 1, 9).orGreaterThan("age", 3)
                .in("tag", values).orNotIn("tag", values).notIn(values)
                .isNull("tag").orIsNotNull("tag").allEqual("tag", values).multiMatch("text", "title", "body")
                .listBuilders();
        QueryBuilder term = termQuery("city", "Oslo");
        // like puts * on both sides, leftLike only before the text and rightLike only after it.
        // between is inclusive at both ends. notIn without a field excludes document ids, isNull
        // is a must_not around exists, and allEqual adds one must term per value.
        List<QueryBuilder> expected = Arrays.asList(
                term, boolQuery().mustNot(term), boolQuery().should(term), boolQuery().should(boolQuery().mustNot(term)),
                wildcardQuery("name", "*ol*"), wildcardQuery("name", "*lo"), wildcardQuery("name", "Os*"),
                rangeQuery("age").gte(1).lte(9), boolQuery().should(rangeQuery("age").gt(3)),
                termsQuery("tag", values), boolQuery().should(boolQuery().mustNot(termsQuery("tag", values))),
                boolQuery().mustNot(idsQuery().addIds("a", "b")),
                boolQuery().mustNot(existsQuery("tag")), boolQuery().should(existsQuery("tag")),
                boolQuery().must(termQuery("tag", "a")).must(termQuery("tag", "b")), multiMatchQuery("text", "title", "body"));
        // Compares one pair at a time with its index in the message, so a failure names the first
        // differing condition. The size check afterwards catches builders added beyond the
        // expected list.
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), built.get(i), "condition " + i);
        }
        assertEquals(expected.size(), built.size());
    }
}
