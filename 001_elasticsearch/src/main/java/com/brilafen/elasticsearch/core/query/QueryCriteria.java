/*
 * Collects the settings of one search, call by call, in state inherited from AbstractCriteria.
 * Each override hands its arguments to the parent method with the same signature and returns that
 * result, so a chain stays typed as QueryCriteria and the behaviour of every setting lives in the
 * parent. Its one addition, queryWhere, puts a QueryWhere into the inherited must criteria.
 */
package com.brilafen.elasticsearch.core.query;

import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.query.aggregations.AggregateBuilder;

import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;

/**
 * The criteria of one search, set call by call; CriteriaWrapper and its builder replace it.
 */
@Deprecated
public class QueryCriteria extends AbstractCriteria<QueryCriteria> {

    public QueryCriteria() {
    }

    /**
     * Like the other overrides, this adds nothing to the parent call, so changing what a setting
     * does means changing AbstractCriteria.
     */
    @Override
    public QueryCriteria page(int pageNum, int pageSize) {
        return super.page(pageNum, pageSize);
    }

    @Override
    public QueryCriteria startPage(Integer start, Integer limit) {
        return super.startPage(start, limit);
    }

    /**
     * There are two overloads: one takes the scroll time in milliseconds, the other as a
     * TimeValue. Both pass straight to the parent.
     */
    @Override
    public QueryCriteria scrollPage(long scrollTimeInMillis, int pageSize) {
        return super.scrollPage(scrollTimeInMillis, pageSize);
    }

    @Override
    public QueryCriteria scrollPage(TimeValue timeValue, int pageSize) {
        return super.scrollPage(timeValue, pageSize);
    }

    @Override
    public QueryCriteria scroll(TimeValue timeValue, int resultSize) {
        return super.scroll(timeValue, resultSize);
    }

    @Override
    public QueryCriteria orderByAsc(String... orderByAsc) {
        return super.orderByAsc(orderByAsc);
    }

    @Override
    public QueryCriteria orderByDesc(String... orderByDesc) {
        return super.orderByDesc(orderByDesc);
    }

    @Override
    public QueryCriteria isRefresh(boolean isRefresh) {
        return super.isRefresh(isRefresh);
    }

    @Override
    public QueryCriteria highlightBuilder(HighlightBuilder highlightBuilder) {
        return super.highlightBuilder(highlightBuilder);
    }

    @Override
    public QueryCriteria aggregationCriteria(AggregateBuilder aggregationCriteria) {
        return super.aggregationCriteria(aggregationCriteria);
    }

    @Override
    public QueryCriteria statBy(String... statBy) {
        return super.statBy(statBy);
    }

    /**
     * The single-string form and the array form are separate parent methods, so the argument types
     * alone decide which one runs.
     */
    @Override
    public QueryCriteria query(String includeProperty, String excludeProperty) {
        return super.query(includeProperty, excludeProperty);
    }

    @Override
    public QueryCriteria query(String[] includeProperty, String... excludeProperty) {
        return super.query(includeProperty, excludeProperty);
    }

    @Override
    public QueryCriteria entityClass(Class<?> entityClass) {
        return super.entityClass(entityClass);
    }

    @Override
    public QueryCriteria mapping(String property, String field) {
        return super.mapping(property, field);
    }

    @Override
    public QueryCriteria sort(Sort sort) {
        return super.sort(sort);
    }

    @Override
    public QueryCriteria indices(String... indexName) {
        return super.indices(indexName);
    }

    @Override
    public QueryCriteria types(String... type) {
        return super.types(type);
    }

    @Override
    public QueryCriteria trackTotalHits(boolean trackTotalHits) {
        return super.trackTotalHits(trackTotalHits);
    }

    /**
     * Adds the conditions as one must criterion, as CriteriaWrapper.Builder.queryWhere does.
     */
    public QueryCriteria queryWhere(QueryWhere queryWhere) {
        // Appends to the inherited mustCriterions and returns this for chaining. No check for
        // null, or for a QueryWhere that was already added, is made here.
        mustCriterions.add(queryWhere);
        return this;
    }

    /**
     * Resets the inherited state through the parent; this override adds no step of its own.
     */
    @Override
    public void clear() {
        super.clear();
    }
}
