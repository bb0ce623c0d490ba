/*
 * Refreshes the named index so that recent writes become visible to search, and reports true only
 * when no shard failed. SearchExecutor runs it before a search whose query asks for a refresh.
 */
package com.brilafen.elasticsearch.core.executor;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;

import java.io.IOException;

import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.client.RequestOptions;

/**
 * Refreshes one index; the result tells whether no shard failed.
 */
public class RefreshExecutor extends AbstractExecutor<Boolean> {

    /**
     * SearchExecutor passes several names joined by commas in this single value.
     */
    private String indexName;

    public RefreshExecutor(LambdaSupplier<RestHighLevelClientBulider> client, String indexName) {
        super(client);
        this.indexName = indexName;
    }

    @Override
    protected Boolean doExecute() throws ElasticsearchException {
        try {
            return client.indices().refresh(new RefreshRequest(indexName), RequestOptions.DEFAULT).getFailedShards() == 0;
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }
}
