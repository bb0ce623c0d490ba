/*
 * Subclass of RestHighLevelClient that adds three one-line methods, each delegating to the
 * inherited search, index-exists or alias-exists call, so executors reach those calls under fixed
 * names.
 */
package com.brilafen.elasticsearch.core.client;

import java.io.IOException;

import org.elasticsearch.action.admin.indices.alias.get.GetAliasesRequest;
import org.elasticsearch.action.admin.indices.get.GetIndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;

/**
 * The high-level client with the calls the executors use under their own names.
 */
public class RestHighLevelClientBulider extends RestHighLevelClient {

    public RestHighLevelClientBulider(RestClientBuilder restClientBuilder) {
        // The superclass builds and holds the low-level client from this builder.
        super(restClientBuilder);
    }

    /**
     * Silences the warning for the deprecated exists overload that takes this GetIndexRequest
     * type.
     */
    @SuppressWarnings("deprecation")
    public boolean existsFor(GetIndexRequest request, RequestOptions options) throws IOException {
        return indices().exists(request, options);
    }

    public SearchResponse searchFor(SearchRequest request, RequestOptions options) throws IOException {
        return search(request, options);
    }

    public boolean existsAliasFor(GetAliasesRequest request, RequestOptions options) throws IOException {
        return indices().existsAlias(request, options);
    }
}
