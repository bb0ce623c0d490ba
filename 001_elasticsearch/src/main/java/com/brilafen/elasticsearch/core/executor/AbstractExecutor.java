/*
 * Base for executors that send one request through a shared client and return a typed result.
 * execute() hands straight to the subclass's doExecute(), and subclasses can call indexExist for
 * an index-existence check. The client is taken from the supplier once, at construction, and the
 * same client is used for the executor's whole life.
 */
package com.brilafen.elasticsearch.core.executor;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;

import org.elasticsearch.action.admin.indices.get.GetIndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.unit.TimeValue;

public abstract class AbstractExecutor<T> implements Executor<T> {


    protected final RestHighLevelClientBulider client;
    /**
     * Master-node timeout in minutes for indexExist; the default of 1 gives one minute.
     */
    protected long requestRimeout = 1;

    protected AbstractExecutor(LambdaSupplier<RestHighLevelClientBulider> client) {
        this.client = client.get();
    }

    @Override
    public T execute() throws ElasticsearchException {
        return doExecute();
    }


    protected abstract T doExecute() throws ElasticsearchException;

    protected boolean indexExist(String indexName) {
        // A null or blank name is swapped for the empty string before it goes into the request, so
        // indices() is never given null.
        String newIndexName = "";
        if (Strings.isNotBlank(indexName)) {
            newIndexName = indexName;
        }
        GetIndexRequest request = new GetIndexRequest();
        request.indices(newIndexName);
        request.masterNodeTimeout(TimeValue.timeValueMinutes(this.requestRimeout));
        // A failed call is thrown, so it is not taken for a missing index.
        try {
            return client.existsFor(request, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }

    protected RestHighLevelClientBulider getClient() {
        return this.client;
    }

}
