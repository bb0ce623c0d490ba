/*
 * Counts matching documents by sending a search and returning its total hit count. The index and
 * type come from the entity class's @Document metadata when no SearchIndexRequest is present.
 * getSearchRequestMapper then sets them from a SearchIndexRequest taken off the criteria object,
 * or, failing that, from a SearchQuery. The query comes from whichever of criteria,
 * criteriaWrapper or searchQuery was passed in. Each constructor sets at most one of these three,
 * and the class-only constructor sets none, so the search then has no query.
 */
package com.brilafen.elasticsearch.core.executor;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.PersistentEntity;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.core.query.CriteriaWrapper;
import com.brilafen.elasticsearch.core.query.QueryCriteria;
import com.brilafen.elasticsearch.core.query.SearchIndexRequest;
import com.brilafen.elasticsearch.core.query.SearchQuery;
import com.brilafen.elasticsearch.core.transform.DynamicEntity;
import com.brilafen.elasticsearch.util.Asserts;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;

import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.builder.SearchSourceBuilder;

/**
 * 统计执行器
 */
public class CountExecutor extends AbstractExecutor<Long> {

    /**
     * Raw entity class whose persistent metadata names the index; null for the criteria-only and
     * SearchQuery constructors.
     */
    private Class clazz;
    private QueryCriteria criteria;
    private CriteriaWrapper criteriaWrapper;
    /**
     * Read from the criteria's queryProperty at construction; when set, it takes the place of the
     * class metadata for indices and types.
     */
    private SearchIndexRequest searchIndexRequest;
    private SearchQuery searchQuery;

    public CountExecutor(LambdaSupplier<RestHighLevelClientBulider> client, Class clazz) {
        super(client);
        this.clazz = clazz;
    }

    public CountExecutor(LambdaSupplier<RestHighLevelClientBulider> client, QueryCriteria criteria, Class clazz) {
        super(client);
        this.criteria = criteria;
        this.clazz = clazz;
        this.searchIndexRequest = criteria.queryProperty.getSearchIndexRequest();
    }

    public CountExecutor(LambdaSupplier<RestHighLevelClientBulider> client, CriteriaWrapper criteriaWrapper, Class clazz) {
        super(client);
        this.criteriaWrapper = criteriaWrapper;
        this.clazz = clazz;
        this.searchIndexRequest = criteriaWrapper.queryProperty.getSearchIndexRequest();

    }

    public CountExecutor(LambdaSupplier<RestHighLevelClientBulider> client, QueryCriteria criteria) {
        super(client);
        this.criteria = criteria;
        this.searchIndexRequest = criteria.queryProperty.getSearchIndexRequest();
    }

    public CountExecutor(LambdaSupplier<RestHighLevelClientBulider> client, CriteriaWrapper criteriaWrapper) {
        super(client);
        this.criteriaWrapper = criteriaWrapper;
        this.searchIndexRequest = criteriaWrapper.queryProperty.getSearchIndexRequest();

    }

    public CountExecutor(LambdaSupplier<RestHighLevelClientBulider> client, SearchQuery searchQuery) {
        super(client);
        this.searchQuery = searchQuery;
    }


    @Override
    protected Long doExecute() throws ElasticsearchException {
        SearchRequest request = new SearchRequest();

        // Class metadata is used only when the criteria gave no SearchIndexRequest; otherwise
        // getSearchRequestMapper sets the indices.
        if (clazz != null && this.searchIndexRequest == null) {
            PersistentEntity persistentEntity = DynamicEntity.getPersistentEntityFor(clazz);

            Asserts.notNull(persistentEntity, "This object is not an initialization object and has an annotated @Document!");
            request.indices(persistentEntity.getIndexName());
            boolean ignoreTypeName = persistentEntity.isIgnoreTypeName();
            // A type is added only when the entity does not ignore type names and its type is not
            // blank.
            if (!ignoreTypeName && Strings.isNotBlank(persistentEntity.getIndexType())) {
                request.types(persistentEntity.getIndexType());
            }
        }

        // This runs after the class step. When neither searchIndexRequest nor searchQuery is set,
        // the request is returned unchanged.
        request = this.getSearchRequestMapper(request);
        SearchSourceBuilder builder = new SearchSourceBuilder();
        // builder.query replaces any earlier query, but only one of these three sources is ever
        // non-null. With none set the source has no query, which Elasticsearch treats as matching
        // all documents.
        if (null != this.criteria) {
            builder.query(this.criteria.listBuilders());
        }
        if (null != this.criteriaWrapper) {
            builder.query(criteriaWrapper.listBuilders());
        }
        if (null != this.searchQuery) {
            builder.query(this.searchQuery.getQueryBuilder());
        }

        request.source(builder);
        SearchResponse searchResponse = null;
        try {
            searchResponse = client.searchFor(request,RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
        SearchHits hits = searchResponse.getHits();
        // No trackTotalHits is set on the builder, so Elasticsearch's default applies: above
        // 10,000 matches the value is a lower bound, not an exact count.
        return hits.getTotalHits().value;
    }


    /**
     * Prefers the SearchIndexRequest over the SearchQuery. In both cases types are set only when
     * the array is non-null and non-empty, so an empty array leaves the request without types.
     */
    private SearchRequest getSearchRequestMapper(SearchRequest searchRequest) {
        if (this.searchIndexRequest != null) {
            searchRequest.indices(this.searchIndexRequest.getIndexNames());
            if (this.searchIndexRequest.getTypes() != null && this.searchIndexRequest.getTypes().length > 0) {
                searchRequest.types(this.searchIndexRequest.getTypes());
            }
        } else if (this.searchQuery != null) {
            searchRequest.indices(this.searchQuery.getIndices());
            if (this.searchQuery.getTypes() != null && this.searchQuery.getTypes().length > 0) {
                searchRequest.types(this.searchQuery.getTypes());

            }
        }
        return searchRequest;
    }
}
