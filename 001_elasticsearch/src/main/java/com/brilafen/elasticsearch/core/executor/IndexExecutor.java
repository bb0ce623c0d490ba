/*
 * Runs one index-level admin action on the given index names. doExecute switches on IndexAction
 * and sends the matching request through the indices client. CREATE uses only the first name; it
 * turns settings and mapping into Maps with toMap and adds an alias when one is set. The other
 * actions pass the whole array, except EXISTS, which hands the first name to the inherited
 * indexExist. Create, delete, open and close report the acknowledgement, while flush and
 * clear-cache succeed only when no shard failed. MappingExecutor also uses toMap, so that it can
 * accept JSON text or a Map.
 */
package com.brilafen.elasticsearch.core.executor;

import com.alibaba.fastjson.JSON;
import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.core.query.IndexSettings;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.elasticsearch.action.admin.indices.alias.Alias;
import org.elasticsearch.action.admin.indices.cache.clear.ClearIndicesCacheRequest;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.action.admin.indices.flush.FlushRequest;
import org.elasticsearch.action.admin.indices.open.OpenIndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.indices.CloseIndexRequest;
import org.elasticsearch.client.indices.CreateIndexRequest;

/**
 * Index administration: creates, deletes, opens, closes, flushes and clears indices.
 */
public class IndexExecutor extends AbstractExecutor<Boolean> {

    /**
     * action chooses the branch in doExecute; only CREATE reads settings, mapping and alias.
     */
    private IndexAction action;
    /**
     * CREATE and EXISTS read only element 0, so extra names are ignored there, and an empty array
     * fails with an index-out-of-bounds error.
     */
    private String[] indexNames;
    private Object settings;
    private Object mapping;
    private String alias;

    public IndexExecutor(LambdaSupplier<RestHighLevelClientBulider> client, IndexAction action, String... indexNames) {
        super(client);
        this.action = action;
        this.indexNames = indexNames;
    }

    /**
     * Creates the index with the settings and the mapping, each JSON text, a Map or null.
     */
    public IndexExecutor(LambdaSupplier<RestHighLevelClientBulider> client, String indexName, Object settings, Object mapping) {
        this(client, IndexAction.CREATE, indexName);
        this.settings = settings;
        this.mapping = mapping;
    }

    /**
     * Creates the index with the settings that are set, and the alias when set.
     */
    public IndexExecutor(LambdaSupplier<RestHighLevelClientBulider> client, IndexSettings indexSettings) {
        this(client, IndexAction.CREATE, indexSettings.getIndexName());
        // A LinkedHashMap keeps the keys in the order they are added.
        Map<String, Object> settings = new LinkedHashMap<>();
        // Only positive numbers are sent: shards 3 puts number_of_shards 3, while shards 0 leaves
        // the key out so Elasticsearch's default applies.
        if (indexSettings.getShards() > 0) {
            settings.put("number_of_shards", indexSettings.getShards());
        }
        if (indexSettings.getReplicas() > 0) {
            settings.put("number_of_replicas", indexSettings.getReplicas());
        }
        if (indexSettings.getMaxResult() > 0) {
            settings.put("max_result_window", indexSettings.getMaxResult());
        }
        // Blank strings are left out in the same way.
        if (Strings.isNotBlank(indexSettings.getRefreshInterval())) {
            settings.put("refresh_interval", indexSettings.getRefreshInterval());
        }
        if (Strings.isNotBlank(indexSettings.getIndexStoreType())) {
            settings.put("store.type", indexSettings.getIndexStoreType());
        }
        // This constructor always yields a settings map, which may be empty, and never sets a
        // mapping.
        this.settings = settings;
        this.alias = indexSettings.getAlias();
    }

    @Override
    protected Boolean doExecute() throws ElasticsearchException {
        try {
            switch (action) {
                case CREATE:
                    CreateIndexRequest request = new CreateIndexRequest(indexNames[0]);
                    // A null settings or mapping is simply not set on the request.
                    if (settings != null) {
                        request.settings(toMap(settings));
                    }
                    if (mapping != null) {
                        request.mapping(toMap(mapping));
                    }
                    if (Strings.isNotBlank(alias)) {
                        request.alias(new Alias(alias));
                    }
                    return client.indices().create(request, RequestOptions.DEFAULT).isAcknowledged();
                case DELETE:
                    return client.indices().delete(new DeleteIndexRequest(indexNames), RequestOptions.DEFAULT).isAcknowledged();
                case EXISTS:
                    return indexExist(indexNames[0]);
                case OPEN:
                    return client.indices().open(new OpenIndexRequest(indexNames), RequestOptions.DEFAULT).isAcknowledged();
                case CLOSE:
                    return client.indices().close(new CloseIndexRequest(indexNames), RequestOptions.DEFAULT).isAcknowledged();
                case FLUSH:
                    // Flush and clear cache answer with shard counts rather than an
                    // acknowledgement, so success means zero failed shards.
                    return client.indices().flush(new FlushRequest(indexNames), RequestOptions.DEFAULT).getFailedShards() == 0;
                default:
                    return client.indices().clearCache(new ClearIndicesCacheRequest(indexNames), RequestOptions.DEFAULT).getFailedShards() == 0;
            }
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }

    /**
     * JSON text as a Map; a Map as it is.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object source) {
        // A String is parsed as JSON into a fastjson JSONObject, which is a Map; any other value
        // is cast, so null stays null and a value that is neither a String nor a Map throws
        // ClassCastException.
        return source instanceof String ? JSON.parseObject((String) source) : (Map<String, Object>) source;
    }

    /**
     * CLEAR_CACHE is handled by the default branch of doExecute, so a new action added here also
     * lands there unless it gets its own case.
     */
    public enum IndexAction {
        CREATE, DELETE, EXISTS, OPEN, CLOSE, FLUSH, CLEAR_CACHE
    }
}
