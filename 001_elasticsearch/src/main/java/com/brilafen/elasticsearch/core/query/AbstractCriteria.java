package com.brilafen.elasticsearch.core.query;

import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.query.aggregations.AggregateBuilder;
import com.brilafen.elasticsearch.page.Page;
import com.brilafen.elasticsearch.util.Asserts;
import com.brilafen.elasticsearch.util.Collects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;

/**
 * Used to set up all the query criteria information for this query
 */
public abstract class AbstractCriteria<T> {

    /**
     * Holds every setting made through the fluent methods below; the query is read from this
     * object rather than from the fields of this class.
     */
    public QueryProperty queryProperty;
    /**
     * paging object
     */
    private Page page;
    /**
     * Both key and entity class mapping
     */
    private Map<String, String> mapping;
    /**
     * collection of query conditions
     */
    protected List<Criterion> mustCriterions = new ArrayList<>();

    private SearchIndexRequest searchIndexRequest;

    /**
     * Creating the property holder here lets every fluent method write to it without a null check.
     */
    protected AbstractCriteria() {
        queryProperty = new QueryProperty();
    }
    /**
     * Paging query, the first page, returns the result set
     *
     * @param pageNum The number of pages
     * @param pageSize Number of pages per page
     */
    @SuppressWarnings("unchecked")
    protected T page(int pageNum, int pageSize) {
        // One Page object is shared by page, startPage and scrollPage, so later calls overwrite
        // fields on it. For example, page(2, 10) then startPage(0, 50) leaves pageNum 2, pageSize
        // 10, offset 0 and limit 50 on the same object.
        if (page == null) {
            page = new Page<>();
        }
        // The page object already exists before these checks, so a rejected call still leaves a
        // non-null page behind.
        Asserts.isTrue(pageNum >= 1, "PageNum must be greater than or equal to 1");
        Asserts.isTrue(pageSize > 0, "PageSize must be greater than 0");
        page.setPageNum(pageNum);
        page.setPageSize(pageSize);
        queryProperty.setPage(page);
        return (T) this;
    }
    /**
     * Pagination query, where to start, return all records
     *
     * @param start The starting point of pagination
     * @param limit Number of offset data
     */
    @SuppressWarnings("unchecked")
    protected T startPage(Integer start, Integer limit) {
        if (page == null) {
            page = new Page<>();
        }
        // Unlike page, start and limit are not checked here and may be null.
        page.setOffset(start);
        page.setLimit(limit);
        queryProperty.setPage(page);
        return (T) this;
    }
    /**
     * You need to make sure that the overall query data volume is large, but the result set is Multi-purpose data
     *
     * @param scrollTimeInMillis Represents how much time, after which clear This scroll view
     * @param pageSize Data per page
     */
    @SuppressWarnings("unchecked")
    protected T scrollPage(long scrollTimeInMillis, int pageSize) {
        if (page == null) {
            page = new Page<>();
        }
        // Scrolling always starts at offset 0, and pageSize is not checked here.
        page.setOffset(0);
        page.setPageSize(pageSize);
        // Converts milliseconds to a TimeValue, for example 60000 becomes one minute.
        queryProperty.setTimeValue(TimeValue.timeValueMillis(scrollTimeInMillis));
        queryProperty.setPage(page);
        return (T) this;
    }
    /**
     * You need to make sure that the overall query data volume is large, but the result set is Multi-purpose data
     *
     * @param timeValue  Represents how much time, after which clear This scroll view
     * @param pageSize Data per page
     */
    @SuppressWarnings("unchecked")
    protected T scrollPage(TimeValue timeValue, int pageSize) {
        if (page == null) {
            page = new Page<>();
        }
        page.setOffset(0);
        page.setPageSize(pageSize);
        queryProperty.setTimeValue(timeValue);
        queryProperty.setPage(page);
        return (T) this;
    }

    /**
     * Scroll query without paging; the paging object must not be set
     */
    @SuppressWarnings("unchecked")
    protected T scroll(TimeValue timeValue, int resultSize) {
        // Requires that no paging method has run on this instance, so scroll must be called before
        // page, startPage or scrollPage.
        Asserts.isNull(page, "The paging object must be empty");
        queryProperty.setTimeValue(timeValue);
        queryProperty.setQueryMaxSize(resultSize);
        return (T) this;
    }

    /**
     * Set the sorting field, the data in ascending order
     *
     * @param orderByAsc The name of the field to sort
     */
    @SuppressWarnings("unchecked")
    protected T orderByAsc(String... orderByAsc) {
        queryProperty.setOrderByAsc(orderByAsc);
        return (T) this;
    }
    /**
     * Set the sorting field, the data is sorted in descending order
     *
     * @param orderByDesc The name of the field to sort
     */
    @SuppressWarnings("unchecked")
    protected T orderByDesc(String... orderByDesc) {
        queryProperty.setOrderByDesc(orderByDesc);
        return (T) this;
    }
    /**
     * @param isRefresh Whether to refresh the index
     */
    @SuppressWarnings("unchecked")
    protected T isRefresh(boolean isRefresh) {
        queryProperty.setRefresh(isRefresh);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T highlightBuilder(HighlightBuilder highlightBuilder) {
        queryProperty.setHighlightBuilder(highlightBuilder);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T aggregationCriteria(AggregateBuilder aggregationCriteria) {
        queryProperty.setAggregateBuilder(aggregationCriteria);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T statBy(String... statBy) {
        queryProperty.setStatBy(statBy);
        return (T) this;
    }
    /**
     * @param includeProperty Include keyword
     * @param excludeProperty Exclusion keyword
     * @return The current T object
     */
    @SuppressWarnings("unchecked")
    protected T query(String includeProperty,String excludeProperty) {
        // This overload stores single include and exclude values; the array overload below stores
        // them separately, through setIncludes and setExcludes.
        queryProperty.setExclude(excludeProperty);
        queryProperty.setInclude(includeProperty);
        return (T) this;
    }
    /**
     * @param includeProperty Include keyword
     * @param excludeProperty Exclusion keyword
     * @return The current T object
     */
    @SuppressWarnings("unchecked")
    protected T query(String[] includeProperty, String... excludeProperty) {
        queryProperty.setIncludes(includeProperty);
        queryProperty.setExcludes(excludeProperty);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T entityClass(Class<?> entityClass) {
        queryProperty.setEntityClass(entityClass);
        return (T) this;
    }
    /**
     * @param property The attribute name of the object
     * @param field The field name of the corresponding table
     */
    @SuppressWarnings("unchecked")
    protected T mapping(String property, String field) {
        // Keeps pairs in insertion order. Mapping the same property again replaces its field and
        // keeps the original position.
        if (mapping == null) {
            mapping = new LinkedHashMap<>();
        }
        mapping.put(property, field);
        queryProperty.setMapping(mapping);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T sort(Sort sort) {
        queryProperty.setSort(sort);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T indices(String... indexName) {
        // indices and types share one request, so repeated calls add to it rather than replacing
        // it.
        if (searchIndexRequest == null) {
            searchIndexRequest = new SearchIndexRequest();
        }
        searchIndexRequest.addIndexNames(indexName);
        queryProperty.setSearchIndexRequest(searchIndexRequest);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T types(String... type) {
        if (searchIndexRequest == null) {
            searchIndexRequest = new SearchIndexRequest();
        }
        searchIndexRequest.addTypes(type);
        queryProperty.setSearchIndexRequest(searchIndexRequest);
        return (T) this;
    }
    @SuppressWarnings("unchecked")
    protected T trackTotalHits(boolean trackTotalHits) {
        queryProperty.setTrackTotalHits(trackTotalHits);
        return (T) this;
    }
    /**
     * Construct the collection of query conditions
     *
     * @return The array of QueryBuilder arguments
     */
    public QueryBuilder listBuilders() {
        // Returns null when there are no criteria, and also when the criteria produce no builders.
        // Otherwise it returns one bool query that ANDs every builder of every criterion as a must
        // clause.
        int count = mustCriterions.size();
        QueryBuilder queryBuilders = null;
        BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
        if (count >= 1) {
            if (Collects.isNotEmpty(mustCriterions)) {
                for (Criterion criterion : mustCriterions) {
                    for (QueryBuilder it : criterion.listBuilders()) {
                        queryBuilders =boolQueryBuilder.must(it);
                    }

                }
            }
            return queryBuilders;
        }
        return null;
    }
    /**
     * empty the collection of query conditions
     */
    protected void clear() {
        // Only the criteria and the mapping are emptied; paging, sorting, indices and the other
        // settings in queryProperty stay in place.
        mustCriterions.clear();
        if (mapping != null) {
            mapping.clear();
        }
    }

    public List<Criterion> getMustCriterions() {
        return mustCriterions;
    }

    /**
     * Stores the list itself, not a copy.
     */
    public void setMustCriterions(List<Criterion> mustCriterions) {
        this.mustCriterions = mustCriterions;
    }
}
