/*
 * Runs one document operation against Elasticsearch, chosen by the DocumentMode that each
 * constructor sets; each constructor fills only the fields its mode reads. doExecute switches on
 * the mode, builds the request, sends it through the client inherited from AbstractExecutor, and
 * turns the response into an entity, a Boolean, an id or a count; an IOException is wrapped in
 * ElasticsearchException. Index names come from the persistent entity metadata of the class, so a
 * class with none is rejected by the assert in persistentEntity. Single writes and bulks use
 * immediate refresh, so the next search sees the change.
 */
package com.brilafen.elasticsearch.core.executor;

import com.alibaba.fastjson.JSON;
import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.PersistentEntity;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.core.query.DeleteQuery;
import com.brilafen.elasticsearch.core.query.DocumentQuery;
import com.brilafen.elasticsearch.core.transform.DynamicEntity;
import com.brilafen.elasticsearch.util.Asserts;
import com.brilafen.elasticsearch.util.Beans;
import com.brilafen.elasticsearch.util.Elasticsearchs;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;
import java.io.Serializable;

import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.support.WriteRequest.RefreshPolicy;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.reindex.DeleteByQueryRequest;

/**
 * Document executor: saves, reads and deletes documents, one or in bulk. Writes refresh the
 * index; deletes and bulks return how many documents they wrote or deleted.
 */
public class DocumentExecutor extends AbstractExecutor<Object> {

    /**
     * The mode decides which of the following fields doExecute reads; the rest stay null for that
     * executor.
     */
    private DocumentMode mode;
    private Object entity;
    private Class<?> clazz;
    private String indexName;
    private String indexType;
    private String id;
    private Iterable<?> items;
    private DeleteQuery deleteQuery;
    private DocumentQuery documentQuery;

    /**
     * SAVE, GET or DELETE of an entity: the index from its class, the id from its @Id.
     */
    public DocumentExecutor(LambdaSupplier<RestHighLevelClientBulider> client, DocumentMode mode, Object entity) {
        // The id is read before the entity is stored. For SAVE, a null id leaves the choice to
        // Elasticsearch, and doExecute then writes the generated id back to the entity.
        this(client, mode, entity.getClass(), Beans.getIdValue(entity));
        this.entity = entity;
    }

    /**
     * GET, EXISTS or DELETE of the document with this id in the index of the class.
     */
    public DocumentExecutor(LambdaSupplier<RestHighLevelClientBulider> client, DocumentMode mode, Class<?> clazz, Serializable id) {
        super(client);
        this.mode = mode;
        this.clazz = clazz;
        this.indexName = persistentEntity(clazz).getIndexName();
        // A null id stays null rather than becoming the text "null".
        this.id = id == null ? null : id.toString();
    }

    /**
     * DELETE in a named index; the type is sent only when it is given.
     */
    public DocumentExecutor(LambdaSupplier<RestHighLevelClientBulider> client, String indexName, String indexType, Serializable id) {
        super(client);
        this.mode = DocumentMode.DELETE;
        this.indexName = indexName;
        this.indexType = indexType;
        // Unlike the class constructor, this one needs a non-null id, because toString is called
        // on it directly.
        this.id = id.toString();
    }

    /**
     * One bulk: SAVE_ALL of entities, DELETE_BY_IDS of ids in the index of the class, or
     * BULK_DOCUMENT of DocumentQuery items.
     */
    public DocumentExecutor(LambdaSupplier<RestHighLevelClientBulider> client, DocumentMode mode, Class<?> clazz, Iterable<?> items) {
        super(client);
        this.mode = mode;
        // A null class leaves indexName null. BULK_DOCUMENT copes with that because each
        // DocumentQuery names its own index, and SAVE_ALL takes the index from each entity's
        // class; only DELETE_BY_IDS reads indexName.
        this.indexName = clazz == null ? null : persistentEntity(clazz).getIndexName();
        this.items = items;
    }

    public DocumentExecutor(LambdaSupplier<RestHighLevelClientBulider> client, DeleteQuery deleteQuery) {
        super(client);
        this.mode = DocumentMode.DELETE_BY_QUERY;
        this.deleteQuery = deleteQuery;
    }

    /**
     * Indexes one raw document and returns its id.
     */
    public DocumentExecutor(LambdaSupplier<RestHighLevelClientBulider> client, DocumentQuery documentQuery) {
        super(client);
        this.mode = DocumentMode.DOCUMENT;
        this.documentQuery = documentQuery;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Object doExecute() throws ElasticsearchException {
        try {
            // Every case returns directly. SAVE_ALL, DELETE_BY_IDS and BULK_DOCUMENT all fall to
            // default, which sends one bulk request.
            switch (mode) {
                case SAVE:
                    IndexResponse saved = client.index(indexRequest(entity).setRefreshPolicy(RefreshPolicy.IMMEDIATE), RequestOptions.DEFAULT);
                    // The id was read at construction; when it was null, the id that Elasticsearch
                    // generated is copied into the entity, so the returned object carries it.
                    if (id == null) {
                        Beans.setIdValue(entity, saved.getId());
                    }
                    return entity;
                case GET:
                    GetResponse response = client.get(new GetRequest(indexName, id), RequestOptions.DEFAULT);
                    // A document that does not exist gives null rather than an exception.
                    return response.isExists() ? Elasticsearchs.toEntity(response.getSourceAsMap(), response.getId(), clazz) : null;
                case EXISTS:
                    return client.exists(new GetRequest(indexName, id), RequestOptions.DEFAULT);
                case DELETE:
                    DeleteRequest delete = Strings.isNotBlank(indexType) ? new DeleteRequest(indexName, indexType, id) : new DeleteRequest(indexName, id);
                    delete.setRefreshPolicy(RefreshPolicy.IMMEDIATE);
                    // Returns 1 when the document was deleted and 0 for any other result, such as
                    // not found.
                    return client.delete(delete, RequestOptions.DEFAULT).getResult() == DocWriteResponse.Result.DELETED ? 1 : 0;
                case DELETE_BY_QUERY:
                    // setRefresh(true) makes the deletions visible at once; the library returns
                    // the deleted count as a long, which is cast to int.
                    DeleteByQueryRequest byQuery = new DeleteByQueryRequest(deleteQuery.getIndex()).setQuery(deleteQuery.getQuery()).setRefresh(true);
                    if (Strings.isNotBlank(deleteQuery.getType())) {
                        byQuery.setDocTypes(deleteQuery.getType());
                    }
                    return (int) client.deleteByQuery(byQuery, RequestOptions.DEFAULT).getDeleted();
                case DOCUMENT:
                    return client.index(indexRequest(documentQuery).setRefreshPolicy(RefreshPolicy.IMMEDIATE), RequestOptions.DEFAULT).getId();
                default:
                    BulkRequest bulk = new BulkRequest().setRefreshPolicy(RefreshPolicy.IMMEDIATE);
                    for (Object item : items) {
                        // For DELETE_BY_IDS each item becomes a delete by its toString in the
                        // class's index. Otherwise DocumentQuery items become raw index requests
                        // and any other item is indexed as an entity, so one bulk can mix both.
                        bulk.add(mode == DocumentMode.DELETE_BY_IDS ? new DeleteRequest(indexName, item.toString()) : item instanceof DocumentQuery
                                ? indexRequest((DocumentQuery) item) : indexRequest(item));
                    }
                    int count = 0;
                    for (BulkItemResponse item : client.bulk(bulk, RequestOptions.DEFAULT)) {
                        // Counts the items that succeeded and did not report NOT_FOUND, so a
                        // delete of a missing id is not counted: deleting ids a, b and c, where b
                        // is missing, returns 2.
                        if (!item.isFailed() && item.getResponse().getResult() != DocWriteResponse.Result.NOT_FOUND) {
                            count++;
                        }
                    }
                    return count;
            }
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }

    /**
     * The entity as JSON in the index of its class, under its @Id value (none: Elasticsearch
     * makes one).
     */
    private static IndexRequest indexRequest(Object entity) {
        // When the @Id value is null, Elasticsearch chooses the id. The whole entity is serialized
        // with fastjson to form the source.
        return new IndexRequest(persistentEntity(entity.getClass()).getIndexName()).id(Beans.getIdValue(entity))
                .source(JSON.toJSONString(entity), XContentType.JSON);
    }

    /**
     * A String source is sent as it is, anything else as its JSON.
     */
    @SuppressWarnings("deprecation")
    private static IndexRequest indexRequest(DocumentQuery query) {
        Object source = query.getSource();
        IndexRequest request = new IndexRequest(query.getIndexName()).id(query.getId())
                .source(source instanceof String ? (String) source : JSON.toJSONString(source), XContentType.JSON);
        // The mapping type is set only when it is non-blank, so a request without a type stays
        // typeless.
        return Strings.isNotBlank(query.getType()) ? request.type(query.getType()) : request;
    }

    /**
     * The index metadata of an entity class, which must carry @Index.
     */
    public static PersistentEntity persistentEntity(Class<?> clazz) {
        PersistentEntity persistentEntity = DynamicEntity.getPersistentEntityFor(clazz);
        // Every constructor that takes a class passes through here first, so an unregistered class
        // fails before any request is sent.
        Asserts.notNull(persistentEntity, "This object is not an initialization object and has an annotated @Document!");
        return persistentEntity;
    }

    /**
     * SAVE, GET, EXISTS, DELETE and DOCUMENT act on one document, and DELETE_BY_QUERY acts on a
     * query; SAVE_ALL, DELETE_BY_IDS and BULK_DOCUMENT share the bulk request of the default
     * branch.
     */
    public enum DocumentMode {
        SAVE, SAVE_ALL, GET, EXISTS, DELETE, DELETE_BY_QUERY, DELETE_BY_IDS, DOCUMENT, BULK_DOCUMENT
    }
}
