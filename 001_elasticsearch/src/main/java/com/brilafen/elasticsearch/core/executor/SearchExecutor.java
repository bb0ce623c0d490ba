package com.brilafen.elasticsearch.core.executor;

import com.alibaba.fastjson.JSON;
import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.core.query.AbstractCriteria;
import com.brilafen.elasticsearch.core.query.QueryProperty;
import com.brilafen.elasticsearch.core.query.SearchIndexRequest;
import com.brilafen.elasticsearch.page.Page;
import com.brilafen.elasticsearch.util.Elasticsearchs;

import com.carrotsearch.hppc.cursors.ObjectCursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.action.admin.indices.settings.get.GetSettingsRequest;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.text.Text;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightField;
import org.elasticsearch.search.sort.SortOrder;

/**
 * Search executor: runs the search a criteria object describes and returns a Page of its hits,
 * as Maps or, with a domain class, as entities.
 */
public class SearchExecutor extends AbstractExecutor<Page<Object>> {

    private static final String MAX_RESULT_WINDOW = "index.max_result_window";

    private AbstractCriteria<?> criteria;
    private Class<?> domain;

    public SearchExecutor(LambdaSupplier<RestHighLevelClientBulider> client, AbstractCriteria<?> criteria, Class<?> domain) {
        super(client);
        this.criteria = criteria;
        this.domain = domain;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Page<Object> doExecute() throws ElasticsearchException {
        QueryProperty property = criteria.queryProperty;
        Class<?> entityClass = domain != null ? domain : property.getEntityClass();
        SearchRequest request = new SearchRequest();
        SearchIndexRequest indices = property.getSearchIndexRequest();
        if (indices != null && indices.getIndexNames().length > 0) {
            request.indices(indices.getIndexNames());
            if (indices.getTypes().length > 0) {
                request.types(indices.getTypes());
            }
        } else {
            request.indices(DocumentExecutor.persistentEntity(entityClass).getIndexName());
        }
        if (property.isRefresh()) {
            new RefreshExecutor(this::getClient, String.join(",", request.indices())).execute();
        }
        SearchSourceBuilder source = new SearchSourceBuilder().query(criteria.listBuilders());
        Page<Object> page = new Page<>();
        Page<?> asked = property.getPage();
        if (asked != null) {
            page.setPageNum(asked.getPageNum());
            page.setPageSize(asked.getPageSize());
        }
        try {
            if (asked != null && asked.getLimit() != null) {
                source.from(asked.getOffset() == null ? 0 : asked.getOffset()).size(asked.getLimit());
            } else if (asked != null && asked.getPageNum() > 0) {
                source.from((asked.getPageNum() - 1) * asked.getPageSize()).size(asked.getPageSize());
            } else if (property.getTimeValue() != null) {
                source.size(asked != null ? asked.getPageSize() : property.getQueryMaxSize());
                request.scroll(property.getTimeValue());
            } else {
                source.size(maxResultWindow(request.indices()));
            }
            Sort sort = property.getSort();
            if (sort != null) {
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
            if (property.getIncludes() != null || property.getExcludes() != null) {
                source.fetchSource(property.getIncludes(), property.getExcludes());
            } else if (property.getInclude() != null || property.getExclude() != null) {
                source.fetchSource(property.getInclude(), property.getExclude());
            }
            source.highlighter(property.getHighlightBuilder());
            if (property.isTrackTotalHits()) {
                source.trackTotalHits(true);
            }
            SearchResponse response = client.searchFor(request.source(source), RequestOptions.DEFAULT);
            page.setTotal(response.getHits().getTotalHits().value);
            List<Object> list = new ArrayList<>();
            while (addHits(response.getHits().getHits(), list) && response.getScrollId() != null) {
                response = client.scroll(new SearchScrollRequest(response.getScrollId()).scroll(property.getTimeValue()), RequestOptions.DEFAULT);
            }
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
     * Adds each hit as a Map of its source: highlighted fields hold their fragments joined, mapped
     * fields are renamed to their properties. Tells whether there were any.
     */
    private boolean addHits(SearchHit[] hits, List<Object> list) {
        Map<String, String> mapping = criteria.queryProperty.getMapping();
        for (SearchHit hit : hits) {
            Map<String, Object> row = hit.getSourceAsMap() == null ? new HashMap<>() : hit.getSourceAsMap();
            for (HighlightField field : hit.getHighlightFields().values()) {
                StringBuilder fragments = new StringBuilder();
                for (Text fragment : field.getFragments()) {
                    fragments.append(fragment.string());
                }
                row.put(field.getName(), fragments.toString());
            }
            if (mapping != null) {
                mapping.forEach((property, field) -> {
                    if (row.containsKey(field)) {
                        row.put(property, row.remove(field));
                    }
                });
            }
            list.add(domain == null ? row : Elasticsearchs.toEntity(JSON.toJSONString(row), hit.getId(), domain));
        }
        return hits.length > 0;
    }

    /**
     * The smallest max_result_window of the indices, each 10,000 where it is not set.
     */
    private int maxResultWindow(String[] indices) throws IOException {
        int window = Integer.MAX_VALUE;
        GetSettingsRequest request = new GetSettingsRequest().indices(indices).names(MAX_RESULT_WINDOW);
        for (ObjectCursor<Settings> settings : client.indices().getSettings(request, RequestOptions.DEFAULT).getIndexToSettings().values()) {
            window = Math.min(window, settings.value.getAsInt(MAX_RESULT_WINDOW, 10000));
        }
        return window == Integer.MAX_VALUE ? 10000 : window;
    }
}
