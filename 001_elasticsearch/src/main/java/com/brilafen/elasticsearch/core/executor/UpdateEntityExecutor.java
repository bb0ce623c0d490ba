/*
 * Updates Elasticsearch documents from annotated entity objects: one entity through a single
 * update call, or a list through bulk calls. doExecute gets the index, type and id rules from
 * DynamicEntity's persistent metadata for the entity class. It serializes the entity with fastjson
 * as the partial document, sends the request, then refreshes that index through RefreshExecutor.
 * The single path returns a new entity built from the sent document plus the id the server
 * reports; the batch path returns a count.
 */
package com.brilafen.elasticsearch.core.executor;

import com.alibaba.fastjson.JSON;
import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.PersistentEntity;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.core.transform.DynamicEntity;
import com.brilafen.elasticsearch.util.Asserts;
import com.brilafen.elasticsearch.util.Beans;
import com.brilafen.elasticsearch.util.Collects;
import com.brilafen.elasticsearch.util.Elasticsearchs;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentType;

public class UpdateEntityExecutor<T> extends AbstractExecutor<Object> {

    /**
     * Explicit document id; when non-blank it wins over the value Beans.getIdValue returns for the
     * entity.
     */
    private String id;

    private T entity;

    private boolean isbatch;

    private List<T> entities;

    /**
     * Copied from the persistent entity on each run; when true, no mapping type is set on the
     * request.
     */
    private  boolean ignoreTypeName;

    /**
     * The id is stored as its toString form, so a null id throws NullPointerException here.
     */
    public UpdateEntityExecutor(LambdaSupplier<RestHighLevelClientBulider> client, T entity, Serializable id) {
        super(client);
        this.id=id.toString();
        this.entity=entity;
    }
    public UpdateEntityExecutor(LambdaSupplier<RestHighLevelClientBulider> client, T entity) {
        super(client);
        this.entity=entity;
    }
    /**
     * Only this constructor sets isbatch; the other two leave it false and take the single-update
     * path.
     */
    public UpdateEntityExecutor(LambdaSupplier<RestHighLevelClientBulider> client, List<T> entities,boolean isbatch) {
        super(client);
        this.entities=entities;
        this.isbatch=isbatch;
    }
    @Override
    protected Object doExecute() throws ElasticsearchException {
        UpdateRequest updateRequest = new UpdateRequest();
        // requestRimeout, inherited from AbstractExecutor, is read as a number of minutes.
        updateRequest.timeout(TimeValue.timeValueMinutes(requestRimeout));
        UpdateResponse updateResponse = null;
        BulkRequest bulkRequest=new BulkRequest();
        BulkResponse bulkResponse=null;
        LinkedList entityList=new LinkedList();
        PersistentEntity persistentEntity = null;
        RefreshExecutor executor=null;
        if(entity!=null) {
            persistentEntity = DynamicEntity.getPersistentEntityFor(entity.getClass());
            // Fails before any request is built when the class has no registered persistent
            // metadata.
            Asserts.notNull(persistentEntity, "This object is not an initialization instance object and has an annotated  @Document! ");
            updateRequest.index(persistentEntity.getIndexName());
            ignoreTypeName=persistentEntity.isIgnoreTypeName();
            if(!ignoreTypeName && Strings.isNotBlank(persistentEntity.getIndexType())) {
                updateRequest.type(persistentEntity.getIndexType());
            }
            updateRequest.doc(JSON.toJSONString(entity), XContentType.JSON);
            if (Strings.isNotBlank(id)) {
             updateRequest.id(id);
            }else {
                String entityId=Beans.getIdValue(entity);
                Asserts.notNull(entityId, "This object  has an annotated @Id And id cannot be empty!");
                updateRequest.id(entityId);
            }
        }
        if(Collects.isNotEmpty(entities)){
            // Index and type come from the first element's class, so every element is written to
            // that class's index.
            persistentEntity = DynamicEntity.getPersistentEntityFor(entities.get(0).getClass());
            ignoreTypeName=persistentEntity.isIgnoreTypeName();
            for(T entity:entities){
                updateRequest.index(persistentEntity.getIndexName());
                if(!ignoreTypeName && Strings.isNotBlank(persistentEntity.getIndexType())) {
                    updateRequest.type(persistentEntity.getIndexType());
                }
                String id= Beans.getIdValue(entity);
                  updateRequest.id(id);
                  updateRequest.doc(JSON.toJSONString(entity),XContentType.JSON);
                  bulkRequest.add(updateRequest);
                try {
                    bulkResponse=client.bulk(bulkRequest, RequestOptions.DEFAULT);
                    // One status is recorded per bulk call that returns; an IOException adds no
                    // entry, so the count can be smaller than the list.
                    entityList.add(bulkResponse.status().getStatus());
                } catch (IOException e) {
                }
            }
        }
        try {
            if(isbatch){
                // An empty list updates nothing and has no index to refresh.
                if(persistentEntity!=null) {
                    executor=new RefreshExecutor(this::getClient,persistentEntity.getIndexName());
                    executor.execute();
                }
                // The result is the number of recorded bulk statuses, not per-item outcomes inside
                // the bulk responses.
                return entityList.size();
            }else {
                updateResponse=client.update(updateRequest,RequestOptions.DEFAULT);
                executor=new RefreshExecutor(this::getClient,persistentEntity.getIndexName());
                executor.execute();
                // Turns the sent document into a map and then JSON, hands it with the id property
                // name and the server's id to Elasticsearchs.toJsonWithId, and parses the result
                // as the entity's own class.
                return   JSON.parseObject(Elasticsearchs.toJsonWithId(JSON.toJSONString(updateRequest.doc().sourceAsMap()),Beans.getIdName(entity.getClass()),updateResponse.getId()),entity.getClass());
            }
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }

}
