/*
 * Holds one search condition and turns it into an Elasticsearch query in toBuilder. Each
 * constructor fills only the fields its kind of condition needs and leaves the rest null.
 * toBuilder strips the prefixes from the operator name, picks the base query by what is left, and
 * then wraps it.
 */
package com.brilafen.elasticsearch.core.query;

import com.brilafen.elasticsearch.core.query.Criterion.Operator;

import java.util.Arrays;
import java.util.Collection;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * One condition and the query it builds. A NOT_ operator wraps its base query in bool must_not,
 * an OR_ one in bool should, OR_NOT_ (and OR_NOR_) in should of must_not.
 */
public class SimpleExpression {

    private String fieldName;
    private String[] fieldNames;
    private Object value;
    private Object from;
    private Object to;
    private Collection<Object> values;
    private Operator operator;

    SimpleExpression(String fieldName, Object value, Operator operator) {
        this.fieldName = fieldName;
        this.value = value;
        this.operator = operator;
    }

    /**
     * Every value must equal the field: one term clause a value.
     */
    SimpleExpression(String fieldName, Collection<Object> values) {
        // Leaves operator null, which is what sends toBuilder down the all-equal branch; every
        // other constructor needs a non-null operator to avoid it.
        this.fieldName = fieldName;
        this.values = values;
    }

    /**
     * The value array is stored as one Object, which MULTI_MATCH and MORE_LIKE cast back to
     * Object[].
     */
    SimpleExpression(String[] fieldNames, Object[] value, Operator operator) {
        this.fieldNames = fieldNames;
        this.value = value;
        this.operator = operator;
    }

    SimpleExpression(String fieldName, Object from, Object to, Operator operator) {
        this.fieldName = fieldName;
        this.from = from;
        this.to = to;
        this.operator = operator;
    }

    SimpleExpression(Operator operator, String fieldName, Collection<Object> values) {
        this.fieldName = fieldName;
        this.values = values;
        this.operator = operator;
    }

    SimpleExpression(Operator operator, Collection<Object> values) {
        this.values = values;
        this.operator = operator;
    }

    SimpleExpression(String fieldName, Operator operator) {
        this.fieldName = fieldName;
        this.operator = operator;
    }

    public QueryBuilder toBuilder() {
        // A null values collection makes this loop throw NullPointerException, and an empty one
        // gives a bool query with no clauses.
        if (operator == null) {
            BoolQueryBuilder allEqual = QueryBuilders.boolQuery();
            for (Object item : values) {
                allEqual.must(QueryBuilders.termQuery(fieldName, item));
            }
            return allEqual;
        }
        // Example: OR_NOT_EQUAL gives or true and NOT_EQUAL, then not true and EQUAL, so a term
        // query goes under must_not and that goes under should. NOR_ is handled exactly like NOT_.
        String name = operator.name();
        boolean or = name.startsWith("OR_");
        String base = or ? name.substring(3) : name;
        boolean not = base.startsWith("NOT_") || base.startsWith("NOR_");
        base = not ? base.substring(4) : base;
        QueryBuilder builder;
        switch (base) {
            case "EQUAL":
                builder = QueryBuilders.termQuery(fieldName, value);
                break;
            case "MATCH":
                builder = QueryBuilders.matchQuery(fieldName, value);
                break;
            case "PREFIX":
                builder = QueryBuilders.prefixQuery(fieldName, String.valueOf(value));
                break;
            case "STARTS_WITH":
                builder = QueryBuilders.matchPhrasePrefixQuery(fieldName, value);
                break;
            case "REGEXP":
                builder = QueryBuilders.regexpQuery(fieldName, String.valueOf(value));
                break;
            case "QUERY_STRING":
                builder = QueryBuilders.queryStringQuery(String.valueOf(value)).defaultField(fieldName);
                break;
            case "LIKE":
                // The value is joined into the pattern by string concatenation, so abc gives
                // *abc*, and any * or ? already in the value still act as wildcards.
                builder = QueryBuilders.wildcardQuery(fieldName, "*" + value + "*");
                break;
            case "LEFT_LIKE":
                builder = QueryBuilders.wildcardQuery(fieldName, "*" + value);
                break;
            case "RIGHT_LIKE":
                builder = QueryBuilders.wildcardQuery(fieldName, value + "*");
                break;
            case "GREATER_THAN":
                builder = QueryBuilders.rangeQuery(fieldName).gt(value);
                break;
            // Only these exact base names match: GREATER_THAN, but GTE, LT and LTE. Any other name
            // reaches default and throws IllegalArgumentException.
            case "GTE":
                builder = QueryBuilders.rangeQuery(fieldName).gte(value);
                break;
            case "LT":
                builder = QueryBuilders.rangeQuery(fieldName).lt(value);
                break;
            case "LTE":
                builder = QueryBuilders.rangeQuery(fieldName).lte(value);
                break;
            case "BETWEEN":
                builder = QueryBuilders.rangeQuery(fieldName).gte(from).lte(to);
                break;
            case "IN":
                builder = QueryBuilders.termsQuery(fieldName, values);
                break;
            case "IN_IDS":
                // Ids are turned into strings one by one, so the number 7 becomes the text 7.
                builder = QueryBuilders.idsQuery().addIds(texts(values.toArray()));
                break;
            case "IS_NOT_NULL":
                builder = QueryBuilders.existsQuery(fieldName);
                break;
            case "IS_NULL":
                // Built as must_not of exists. Under a NOT_ operator it gets a second must_not,
                // which keeps the documents where the field exists.
                builder = QueryBuilders.boolQuery().mustNot(QueryBuilders.existsQuery(fieldName));
                break;
            case "MULTI_MATCH":
                // the field argument is the text, the values are the fields it is matched in
                builder = QueryBuilders.multiMatchQuery(fieldName, texts((Object[]) value));
                break;
            case "MORE_LIKE":
                // The third argument, the like items, is null, so only the fields and texts are
                // given.
                builder = QueryBuilders.moreLikeThisQuery(fieldNames, texts((Object[]) value), null);
                break;
            default:
                throw new IllegalArgumentException("No query for operator " + operator);
        }
        if (not) {
            builder = QueryBuilders.boolQuery().mustNot(builder);
        }
        // A bool query with only a should clause still needs that clause to match, so on its own
        // the should wrapper matches the same documents as the builder inside it.
        return or ? QueryBuilders.boolQuery().should(builder) : builder;
    }

    /**
     * A null element becomes the text null, and a null array throws NullPointerException.
     */
    private static String[] texts(Object[] objects) {
        return Arrays.stream(objects).map(String::valueOf).toArray(String[]::new);
    }
}
