/*
 * Runs Elasticsearch partial updates described by UpdateQuery objects, one call at a time.
 * getUpdateRequest reads the shared query field, so the list path assigns each element to that
 * field before building its request. A single query returns an UpdateResponseMapper carrying the
 * response's index, id, version, sequence number, type, primary term and status. A list returns
 * the number of updates that got a response.
 */
package com.brilafen.elasticsearch.core.executor;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.core.query.UpdateQuery;
import com.brilafen.elasticsearch.core.query.UpdateResponseMapper;
import com.brilafen.elasticsearch.core.transform.DynamicEntity;
import com.brilafen.elasticsearch.util.Asserts;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.RequestOptions;

public class UpdateExecutor extends AbstractExecutor<Object> {

    /**
     * Set by the first constructor and overwritten by the list loop; doExecute takes the single
     * path whenever it is non-null, including on a later run after a list run.
     */
    private UpdateQuery query;
    private List<UpdateQuery> queries;

    public UpdateExecutor(LambdaSupplier<RestHighLevelClientBulider> client, UpdateQuery query) {
        super(client);
        this.query = query;
    }
    public UpdateExecutor(LambdaSupplier<RestHighLevelClientBulider> client, List<UpdateQuery> queries) {
        super(client);
        this.queries = queries;
    }
    @Override
    protected Object doExecute() throws ElasticsearchException {
        UpdateResponse updateResponse = null;
        Object result=null;
        if (query != null) {
            UpdateRequest updateRequest = getUpdateRequest();
            try {
                updateResponse = client.update(updateRequest, RequestOptions.DEFAULT);
                result=UpdateResponseMapper.builder().index(updateResponse.getIndex()).id(updateResponse.getId())
                        .version(updateResponse.getVersion()).seqNo(updateResponse.getSeqNo()).type(updateResponse.getType())
                        .primaryTerm(updateResponse.getPrimaryTerm()).status(updateResponse.status().getStatus()).build();
            } catch (IOException e) {
                throw new ElasticsearchException(e);
            }
        } else {
            // Holds one status per returned update; only its size becomes the result.
            LinkedList list=new LinkedList();
            for (UpdateQuery updateQuery : queries) {
                query = updateQuery;
                UpdateRequest updateRequest = getUpdateRequest();
                try {
                    updateResponse = client.update(updateRequest, RequestOptions.DEFAULT);
                    list.add(updateResponse.status().getStatus());
                    // The result stays null when the list is empty or every call throws
                    // IOException; otherwise it is the count, e.g. three queries with one
                    // IOException give 2.
                    result=list.size();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private UpdateRequest getUpdateRequest() {
        UpdateRequest updateRequest = new UpdateRequest();
        // An index or type given on the query wins; a blank one falls back to the metadata
        // registered for the query's class.
        final String indexName = Strings.isNotBlank(query.getIndexName())?query.getIndexName():DynamicEntity.getPersistentEntityFor(query.getClazz()).getIndexName();
        final String type = Strings.isNotBlank(query.getType())?query.getType():DynamicEntity.getPersistentEntityFor(query.getClazz()).getIndexType();
        Asserts.notNull(indexName, "No index defined for Query");
        // A type is required here, unlike the entity executor, which can leave it unset.
        Asserts.notNull(type, "No type define for Query");
        Asserts.notNull(query.getId(), "No Id define for Query");
        Asserts.notNull(query.getUpdateRequest(), "No IndexRequest define for Query");
        updateRequest.index(indexName);
        updateRequest.type(type);
        updateRequest.id(query.getId());
        // A script on the template request takes precedence; its doc is copied only when there is
        // no script.
        if (query.getUpdateRequest().script() == null) {
            if (query.isDoUpsert()) {
                // With doUpsert, the document is also inserted as new when the id does not exist
                // yet.
                updateRequest.docAsUpsert(true).doc(query.getUpdateRequest().doc());
            } else {
                updateRequest.doc(query.getUpdateRequest().doc());
            }
        } else {
            updateRequest.script(query.getUpdateRequest().script());
        }
        return updateRequest;
    }


}
