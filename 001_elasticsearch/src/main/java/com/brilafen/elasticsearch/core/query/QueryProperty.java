/*
 * A plain holder of search settings: each private field has one getter and one setter, with no
 * logic and no checks. Unset fields read as null, except queryMaxSize, which reads 0, and refresh
 * and trackTotalHits, which read false. Setters store what they receive and getters return that
 * same reference, so an array or map passed in stays shared with the caller.
 */
package com.brilafen.elasticsearch.core.query;

import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.query.aggregations.AggregateBuilder;
import com.brilafen.elasticsearch.page.Page;

import java.util.Map;

import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;

/**
 * Everything a criteria object sets; the executors read the query from here.
 */
public class QueryProperty {

    /**
     * Stays null until setPage is called; nothing here derives it from other fields.
     */
    private Page page;
    private TimeValue timeValue;
    /**
     * Because this is a primitive int, 0 also stands for unset, and the setter enforces no range.
     */
    private int queryMaxSize;
    /**
     * The ascending and descending lists are kept apart, and sort is a third, independent setting.
     * Nothing here merges them or resolves overlaps between them.
     */
    private String[] orderByAsc;
    private String[] orderByDesc;
    private boolean refresh;
    private HighlightBuilder highlightBuilder;
    private AggregateBuilder aggregateBuilder;
    private String[] statBy;
    /**
     * The single-string include and exclude and the includes and excludes arrays are four separate
     * fields. Setting one leaves the others as they were.
     */
    private String include;
    private String exclude;
    private String[] includes;
    private String[] excludes;
    private Class<?> entityClass;
    /**
     * Stored by reference, so entries put into the caller's map after setMapping are seen through
     * getMapping.
     */
    private Map<String, String> mapping;
    private Sort sort;
    /**
     * Holds the request object itself, so indices or types added to it later are seen by whoever
     * reads it from here.
     */
    private SearchIndexRequest searchIndexRequest;
    /**
     * Defaults to false, like refresh, since both are primitive booleans.
     */
    private boolean trackTotalHits;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public TimeValue getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(TimeValue timeValue) {
        this.timeValue = timeValue;
    }

    public int getQueryMaxSize() {
        return queryMaxSize;
    }

    public void setQueryMaxSize(int queryMaxSize) {
        this.queryMaxSize = queryMaxSize;
    }

    public String[] getOrderByAsc() {
        return orderByAsc;
    }

    public void setOrderByAsc(String[] orderByAsc) {
        this.orderByAsc = orderByAsc;
    }

    public String[] getOrderByDesc() {
        return orderByDesc;
    }

    public void setOrderByDesc(String[] orderByDesc) {
        this.orderByDesc = orderByDesc;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public HighlightBuilder getHighlightBuilder() {
        return highlightBuilder;
    }

    public void setHighlightBuilder(HighlightBuilder highlightBuilder) {
        this.highlightBuilder = highlightBuilder;
    }

    public AggregateBuilder getAggregateBuilder() {
        return aggregateBuilder;
    }

    public void setAggregateBuilder(AggregateBuilder aggregateBuilder) {
        this.aggregateBuilder = aggregateBuilder;
    }

    public String[] getStatBy() {
        return statBy;
    }

    public void setStatBy(String[] statBy) {
        this.statBy = statBy;
    }

    public String getInclude() {
        return include;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public String[] getIncludes() {
        return includes;
    }

    public void setIncludes(String[] includes) {
        this.includes = includes;
    }

    public String[] getExcludes() {
        return excludes;
    }

    public void setExcludes(String[] excludes) {
        this.excludes = excludes;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public Map<String, String> getMapping() {
        return mapping;
    }

    public void setMapping(Map<String, String> mapping) {
        this.mapping = mapping;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    public SearchIndexRequest getSearchIndexRequest() {
        return searchIndexRequest;
    }

    public void setSearchIndexRequest(SearchIndexRequest searchIndexRequest) {
        this.searchIndexRequest = searchIndexRequest;
    }

    public boolean isTrackTotalHits() {
        return trackTotalHits;
    }

    public void setTrackTotalHits(boolean trackTotalHits) {
        this.trackTotalHits = trackTotalHits;
    }
}
