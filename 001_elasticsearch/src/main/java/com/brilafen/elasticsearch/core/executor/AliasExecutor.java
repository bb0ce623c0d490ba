/*
 * Runs one alias operation on a single index, picked by the optional AliasType. With no type it
 * checks whether the alias exists on the index. ADD and REMOVE send one alias action and return
 * the acknowledgement flag, and GET returns the index's alias map. The type is kept as the enum's
 * name() string and compared with each constant's toString(); since toString is not overridden,
 * both give the constant name. Callers get an Object and must cast it to match the mode they
 * chose.
 */
package com.brilafen.elasticsearch.core.executor;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;

import org.elasticsearch.action.admin.indices.alias.IndicesAliasesRequest;
import org.elasticsearch.action.admin.indices.alias.get.GetAliasesRequest;
import org.elasticsearch.client.RequestOptions;

/**
 * 别名执行器
 */
public class AliasExecutor extends AbstractExecutor<Object> {

    private String indexName;
    private String alias;
    /**
     * Holds aliasType.name(); stays null with the three-argument constructor, which selects the
     * existence check.
     */
    private String aliasType;

    public AliasExecutor(LambdaSupplier<RestHighLevelClientBulider> client, String indexName, String alias) {
        super(client);
        this.indexName = indexName;
        this.alias = alias;
    }

    public AliasExecutor(LambdaSupplier<RestHighLevelClientBulider> client, String indexName, String alias, AliasType aliasType) {
        super(client);
        this.indexName = indexName;
        this.alias = alias;
        this.aliasType = aliasType.name();
    }

    /**
     * 执行逻辑由子类实现需要注意的就是Object可以返回任何类型的的结果需要自行处理。
     *
     * @return
     * @throws ElasticsearchException
     */
    @Override
    protected Object doExecute() throws ElasticsearchException {
        // With no aliasType set, this only checks whether the alias exists on the index. A failed
        // call is thrown.
        if (!Strings.isNotBlank(this.aliasType)) {
            GetAliasesRequest aliasesRequest = new GetAliasesRequest();
            aliasesRequest.indices(this.indexName);
            aliasesRequest.aliases(this.alias);
            try {
                return client.existsAliasFor(aliasesRequest, RequestOptions.DEFAULT);
            } catch (IOException e) {
                throw new ElasticsearchException(e);
            }
        }
        // ADD and REMOVE share one request path and differ only in the action type.
        if (aliasType.equals(AliasType.ADD.toString()) || aliasType.equals(AliasType.REMOVE.toString())) {
            IndicesAliasesRequest indicesAliasesRequest = new IndicesAliasesRequest();
            IndicesAliasesRequest.AliasActions aliasAction = null;
            if (aliasType.equals(AliasType.ADD.toString())) {
                aliasAction = new IndicesAliasesRequest.AliasActions(IndicesAliasesRequest.AliasActions.Type.ADD);
            }
            if (aliasType.equals(AliasType.REMOVE.toString())) {
                aliasAction = new IndicesAliasesRequest.AliasActions(IndicesAliasesRequest.AliasActions.Type.REMOVE);
            }
            // aliasAction is set here, because aliasType matched one of the two values tested just
            // above.
            aliasAction.indices(this.indexName);
            aliasAction.alias(this.alias);
            indicesAliasesRequest.addAliasAction(aliasAction);
            try {
                // Returns a Boolean, the cluster's acknowledgement of the alias update.
                return client.indices().updateAliases(indicesAliasesRequest, RequestOptions.DEFAULT).isAcknowledged();
            } catch (IOException e) {
                throw new ElasticsearchException(e);
            }

        }
        if (aliasType.equals(AliasType.GET.toString())) {
            GetAliasesRequest getAliasesRequest = new GetAliasesRequest();
            // Only the index is set and no alias filter is added, so the response carries every
            // alias of that index.
            getAliasesRequest.indices(this.indexName);
            try {
                return client.indices().getAlias(getAliasesRequest, RequestOptions.DEFAULT).getAliases();
            } catch (IOException e) {
                throw new ElasticsearchException(e);
            }
        }
        // Reached on REMOVE_INDEX.
        return null;
    }

    public enum AliasType {
        /**
         * No constant passes a name, so getName returns null until setName is called; doExecute
         * compares name() instead.
         */
        ADD, REMOVE, REMOVE_INDEX, GET;

        private String name;

        AliasType() {

        }

        AliasType(String name) {
            this.name = name;

        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
