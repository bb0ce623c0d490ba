/*
 * Turns each Elasticsearch operation into a one-shot executor object, runs it with execute(), and
 * casts or converts the untyped result to the method's return type. Every executor receives the
 * method reference this::getClient rather than a client, so the single RestHighLevelClientBulider
 * is built lazily on first use from the connection fields and then shared by all later calls. The
 * connection setters must therefore run before the first operation: once the client exists,
 * getClient returns it unchanged. Overloads taking an entity class look up its index name through
 * DocumentExecutor's entity metadata and delegate to the by-name form. All find, get, page and
 * aggregate variants end in the private search, which differs only by its aggregate flag.
 */
package com.brilafen.elasticsearch.core;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterHealth;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterStatsNodesInfo;
import com.brilafen.elasticsearch.core.executor.AliasExecutor;
import com.brilafen.elasticsearch.core.executor.ClusterNodesExecutor;
import com.brilafen.elasticsearch.core.executor.ClusterNodesExecutor.IndexMode;
import com.brilafen.elasticsearch.core.executor.CountExecutor;
import com.brilafen.elasticsearch.core.executor.DocumentExecutor;
import com.brilafen.elasticsearch.core.executor.DocumentExecutor.DocumentMode;
import com.brilafen.elasticsearch.core.executor.IndexExecutor;
import com.brilafen.elasticsearch.core.executor.IndexExecutor.IndexAction;
import com.brilafen.elasticsearch.core.executor.MappingExecutor;
import com.brilafen.elasticsearch.core.executor.RefreshExecutor;
import com.brilafen.elasticsearch.core.executor.SearchExecutor;
import com.brilafen.elasticsearch.core.executor.UpdateEntityExecutor;
import com.brilafen.elasticsearch.core.executor.UpdateExecutor;
import com.brilafen.elasticsearch.core.query.AbstractCriteria;
import com.brilafen.elasticsearch.core.query.CriteriaWrapper;
import com.brilafen.elasticsearch.core.query.DeleteQuery;
import com.brilafen.elasticsearch.core.query.DocumentQuery;
import com.brilafen.elasticsearch.core.query.IndexSettings;
import com.brilafen.elasticsearch.core.query.QueryCriteria;
import com.brilafen.elasticsearch.core.query.QueryWhere;
import com.brilafen.elasticsearch.core.query.SearchQuery;
import com.brilafen.elasticsearch.core.query.UpdateQuery;
import com.brilafen.elasticsearch.core.query.UpdateResponseMapper;
import com.brilafen.elasticsearch.page.Page;
import com.brilafen.elasticsearch.util.Strings;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;

/**
 * The operations on Elasticsearch, each run by an executor over one shared client.
 */
public class ElasticsearchTemplate implements ElasticsearchOperations {

    /**
     * Endpoints used when proxyHost is blank. HttpHost.create parses each entry for its host and
     * port, but the scheme is then replaced according to sslEnabled.
     */
    private String[] uris = {"http://localhost:9200"};
    /**
     * When not blank, replaces the whole uris list, so the client talks to this one host on
     * proxyPort.
     */
    private String proxyHost;
    /**
     * Read only when proxyHost is set; each URI carries its own port.
     */
    private int proxyPort = 9200;
    private String userName;
    private String password;
    /**
     * Chooses https or http for every host, overriding any scheme written in the URIs.
     */
    private boolean sslEnabled;
    /**
     * Timeouts in milliseconds, each applied only when greater than zero; at the default of 0, the
     * HTTP client's own default stays in force.
     */
    private int connectTimeout;
    private int socketTimeout;
    private int connectionRequestTimeout;
    /**
     * Kept for the configuration; the 7.x client has no such setting.
     */
    private int maxRetryTimeoutMillis;

    /**
     * Null until the first operation, then reused by every executor.
     */
    private RestHighLevelClientBulider client;

    public ElasticsearchTemplate() {
    }

    /**
     * Built on first use: the URIs, or only the proxy when its host is set.
     */
    public synchronized RestHighLevelClientBulider getClient() {
        // The null check runs inside the synchronized method, so concurrent first calls build only
        // one client.
        if (client == null) {
            String scheme = sslEnabled ? "https" : "http";
            // The array holds one host when a proxy is set, otherwise one per URI.
            HttpHost[] hosts = new HttpHost[Strings.isNotBlank(proxyHost) ? 1 : uris.length];
            for (int i = 0; i < hosts.length; i++) {
                HttpHost host = Strings.isNotBlank(proxyHost) ? new HttpHost(proxyHost, proxyPort) : HttpHost.create(uris[i]);
                // Rebuilding the host from its name and port is what drops the parsed scheme in
                // favour of the one chosen above.
                hosts[i] = new HttpHost(host.getHostName(), host.getPort(), scheme);
            }
            RestClientBuilder builder = RestClient.builder(hosts);
            // Basic auth is set up only for a non-blank user name, and the same credentials answer
            // for any host, port and realm through AuthScope.ANY.
            if (Strings.isNotBlank(userName)) {
                BasicCredentialsProvider credentials = new BasicCredentialsProvider();
                credentials.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userName, password));
                builder.setHttpClientConfigCallback(config -> config.setDefaultCredentialsProvider(credentials));
            }
            // Zero and negative values skip their setting, leaving that part of the request config
            // as the library built it.
            builder.setRequestConfigCallback(config -> {
                if (connectTimeout > 0) {
                    config.setConnectTimeout(connectTimeout);
                }
                if (socketTimeout > 0) {
                    config.setSocketTimeout(socketTimeout);
                }
                if (connectionRequestTimeout > 0) {
                    config.setConnectionRequestTimeout(connectionRequestTimeout);
                }
                return config;
            });
            // The RestHighLevelClient constructor builds the low-level RestClient from this
            // builder, so hosts and credentials are fixed from here on.
            client = new RestHighLevelClientBulider(builder);
        }
        return client;
    }

    public boolean createIndex(String indexName) {
        return new IndexExecutor(this::getClient, IndexAction.CREATE, indexName).execute();
    }

    /**
     * Uses the same MappingExecutor as putMapping(Class), but with the flag set to true; the flag
     * is the only difference between the two calls.
     */
    public <T> boolean createIndex(Class<T> clazz) {
        return new MappingExecutor(this::getClient, clazz, true).execute();
    }

    public <T> boolean deleteIndex(String... indexNames) {
        return new IndexExecutor(this::getClient, IndexAction.DELETE, indexNames).execute();
    }

    public <T> boolean deleteIndex(Class<T> clazz) {
        // The class only supplies its index name; the deletion itself is the by-name one.
        return deleteIndex(indexName(clazz));
    }

    public <T> boolean putMapping(Class<T> clazz) {
        return new MappingExecutor(this::getClient, clazz, false).execute();
    }

    public <T> boolean putMapping(String index, String type, Object mapping) {
        return new MappingExecutor(this::getClient, index, type, mapping).execute();
    }

    public <T> boolean putMapping(String index, Object mapping) {
        return putMapping(index, null, mapping);
    }

    @SuppressWarnings("unchecked")
    public <T> T save(T entity) {
        // The executor returns Object, which is cast back to the entity's type without a check.
        return (T) new DocumentExecutor(this::getClient, DocumentMode.SAVE, entity).execute();
    }

    public <T> int save(List<T> entities) {
        // SAVE_ALL passes null as the single entity and the list as the extra argument; the
        // Integer result is unboxed to the reported count.
        return (Integer) new DocumentExecutor(this::getClient, DocumentMode.SAVE_ALL, null, entities).execute();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(T entity) {
        return (T) new DocumentExecutor(this::getClient, DocumentMode.GET, entity).execute();
    }

    public <T> Optional<T> getOne(T entity) {
        // Turns a null result from get into Optional.empty().
        return Optional.ofNullable(get(entity));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Serializable id, Class<T> clazz) {
        return (T) new DocumentExecutor(this::getClient, DocumentMode.GET, clazz, id).execute();
    }

    public <T> int delete(T entity) {
        return (Integer) new DocumentExecutor(this::getClient, DocumentMode.DELETE, entity).execute();
    }

    public <T> int delete(Class<T> clazz, Serializable id) {
        return (Integer) new DocumentExecutor(this::getClient, DocumentMode.DELETE, clazz, id).execute();
    }

    public int delete(String indexName, String indexType, Serializable id) {
        // No DocumentMode is passed; this index, type and id constructor form is the by-name
        // delete.
        return (Integer) new DocumentExecutor(this::getClient, indexName, indexType, id).execute();
    }

    public int delete(String indexName, Serializable id) {
        return delete(indexName, null, id);
    }

    public int delete(DeleteQuery deleteQuery) {
        return (Integer) new DocumentExecutor(this::getClient, deleteQuery).execute();
    }

    public <T> int deleteByIds(Class<T> clazz, Iterable<?> ids) {
        // Any Iterable of ids is accepted; the int returned is the executor's count.
        return (Integer) new DocumentExecutor(this::getClient, DocumentMode.DELETE_BY_IDS, clazz, ids).execute();
    }

    public <T> boolean exists(Class<T> clazz, Serializable id) {
        // The executor's Boolean is unboxed to the primitive result.
        return (Boolean) new DocumentExecutor(this::getClient, DocumentMode.EXISTS, clazz, id).execute();
    }

    @SuppressWarnings("unchecked")
    public <T> T update(T entity) {
        return (T) new UpdateEntityExecutor<>(this::getClient, entity).execute();
    }

    public <T> int update(List<? extends T> entities) {
        // The true flag selects the list form of UpdateEntityExecutor, whose result is unboxed as
        // a count.
        return (Integer) new UpdateEntityExecutor<>(this::getClient, entities, true).execute();
    }

    @SuppressWarnings("unchecked")
    public <T> T update(Serializable id, T params) {
        return (T) new UpdateEntityExecutor<>(this::getClient, params, id).execute();
    }

    public <T> UpdateResponseMapper update(UpdateQuery query) {
        return (UpdateResponseMapper) new UpdateExecutor(this::getClient, query).execute();
    }

    public int bulkUpdate(List<UpdateQuery> list) {
        // A null result from the executor counts as 0, instead of failing on unboxing.
        Object updated = new UpdateExecutor(this::getClient, list).execute();
        return updated == null ? 0 : (Integer) updated;
    }

    public boolean createIndexSettings(IndexSettings indexSettings) {
        return new IndexExecutor(this::getClient, indexSettings).execute();
    }

    public boolean createSettings(String index, Object settings) {
        return new IndexExecutor(this::getClient, index, settings, null).execute();
    }

    public <T> boolean indexExist(String index) {
        return new IndexExecutor(this::getClient, IndexAction.EXISTS, index).execute();
    }

    public <T> boolean indexExist(Class<T> clazz) {
        return indexExist(indexName(clazz));
    }

    public <T> String document(DocumentQuery documentQuery) {
        return (String) new DocumentExecutor(this::getClient, documentQuery).execute();
    }

    public <T> int bulkDocument(List<DocumentQuery> documentQueryList) {
        // Follows the same argument shape as SAVE_ALL: a null single item, then the list of
        // queries.
        return (Integer) new DocumentExecutor(this::getClient, DocumentMode.BULK_DOCUMENT, null, documentQueryList).execute();
    }

    public void refresh(String index) {
        // The executor's result is dropped here, whereas refresh(Class) returns it.
        new RefreshExecutor(this::getClient, index).execute();
    }

    public <T> boolean refresh(Class<T> clazz) {
        return new RefreshExecutor(this::getClient, indexName(clazz)).execute();
    }

    public <T> Boolean addAlias(String alias, String index) {
        return (Boolean) new AliasExecutor(this::getClient, index, alias, AliasExecutor.AliasType.ADD).execute();
    }

    public <T> Boolean deleteAlias(String alias, String index) {
        return (Boolean) new AliasExecutor(this::getClient, index, alias, AliasExecutor.AliasType.REMOVE).execute();
    }

    public <T> boolean existsAlias(String alias, String index) {
        // Boolean.TRUE.equals turns a null or false result into false without unboxing.
        return Boolean.TRUE.equals(new AliasExecutor(this::getClient, index, alias).execute());
    }

    public <T> String status(String indexName) {
        return (String) new ClusterNodesExecutor(this::getClient, indexName, IndexMode.STATUS).execute();
    }

    @SuppressWarnings("unchecked")
    public <T> List<String> indices(String pattern) {
        return (List<String>) new ClusterNodesExecutor(this::getClient, pattern, IndexMode.INDICES).execute();
    }

    public <T> String getMapping(String indexName) {
        // Objects.toString with a null default gives the result's toString(), or null when the
        // executor returns null.
        return Objects.toString(new ClusterNodesExecutor(this::getClient, indexName, IndexMode.MAPPING).execute(), null);
    }

    public <T> String getSettings(String indexName) {
        return Objects.toString(new ClusterNodesExecutor(this::getClient, indexName, IndexMode.SETTING).execute(), null);
    }

    public <T> ClusterHealth getClusterHealth() {
        return (ClusterHealth) new ClusterNodesExecutor(this::getClient, IndexMode.CLUSTER_HEALTH).execute();
    }

    public <T> ClusterStatsNodesInfo getClusterStats() {
        return (ClusterStatsNodesInfo) new ClusterNodesExecutor(this::getClient, IndexMode.CLUSTER_STATS).execute();
    }

    @SuppressWarnings("unchecked")
    public <T> List<ClusterStatsNodesInfo> getAllNodeStatus() {
        // Casts the executor's Object to a node list without a check.
        return (List<ClusterStatsNodesInfo>) new ClusterNodesExecutor(this::getClient, IndexMode.NODES).execute();
    }

    public <T> boolean open(String indexName) {
        return new IndexExecutor(this::getClient, IndexAction.OPEN, indexName).execute();
    }

    public <T> boolean open(Class<T> clazz) {
        return open(indexName(clazz));
    }

    public <T> boolean close(String indexName) {
        return new IndexExecutor(this::getClient, IndexAction.CLOSE, indexName).execute();
    }

    public <T> boolean close(Class<T> clazz) {
        return close(indexName(clazz));
    }

    public <T> boolean flush(String indexName) {
        return new IndexExecutor(this::getClient, IndexAction.FLUSH, indexName).execute();
    }

    public <T> boolean flush(Class<T> clazz) {
        return flush(indexName(clazz));
    }

    public <T> boolean clearCache(String indexName) {
        return new IndexExecutor(this::getClient, IndexAction.CLEAR_CACHE, indexName).execute();
    }

    public <T> boolean clearCache(Class<T> clazz) {
        return clearCache(indexName(clazz));
    }

    public <T> List<T> findByIds(Class<T> clazz, List<?> ids) {
        @SuppressWarnings("unchecked")
        List<Object> values = (List<Object>) ids;
        // The cast to List<Object> only changes the static type, with no copy, so the ids can go
        // to QueryWhere.in. The search then uses only this where clause.
        return find(CriteriaWrapper.builder().queryWhere(new QueryWhere().in(values)).build(), clazz);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAll(clazz, null);
    }

    public <T> List<T> findAll(Class<T> clazz, Sort sort) {
        // A null sort, as passed from findAll(Class), is handed to the builder as is.
        return find(CriteriaWrapper.builder().sort(sort).build(), clazz);
    }

    public <T> Page<T> findByPage(Class<T> clazz, Page page) {
        return findByPage(clazz, page, null);
    }

    public <T> Page<T> findByPage(Class<T> clazz, Page page, Sort sort) {
        // Copies both the page number and size and the offset and limit of page into the criteria.
        return findByPage(CriteriaWrapper.builder().page(page.getPageNum(), page.getPageSize())
                .startPage(page.getOffset(), page.getLimit()).sort(sort).build(), clazz);
    }

    @Deprecated
    public <T> T get(QueryCriteria param, Class<?> domain) {
        return first(search(param, domain));
    }

    public <T> T get(CriteriaWrapper criteriaWrapper, Class<?> domain) {
        // Returns the first hit of the search, or null when the page's list is empty.
        return first(search(criteriaWrapper, domain));
    }

    @Deprecated
    public <T> List<T> find(QueryCriteria param, Class<?> domain) {
        return this.<T>search(param, domain).getList();
    }

    public <T> List<T> find(CriteriaWrapper criteriaWrapper, Class<?> domain) {
        // Writing this.<T> fixes the element type for the unchecked page returned by search.
        return this.<T>search(criteriaWrapper, domain).getList();
    }

    @Deprecated
    public <T> List<Map<String, Object>> find(QueryCriteria criteria) {
        return find(criteria, null);
    }

    public <T> List<Map<String, Object>> find(CriteriaWrapper criteriaWrapper) {
        // With the domain set to null, the hits come back typed as maps of field name to value.
        return find(criteriaWrapper, null);
    }

    public <T> List<Map<String, Object>> queryForList(SearchQuery query) {
        // Converts the SearchQuery through criteria first, so its query builder, indices, types
        // and page drive the search.
        return find(criteria(query));
    }

    @Deprecated
    public <T> Page<T> findByPage(QueryCriteria param, Class<?> domain) {
        return search(param, domain);
    }

    public <T> Page<T> findByPage(CriteriaWrapper criteriaWrapper, Class<?> domain) {
        return search(criteriaWrapper, domain);
    }

    @Deprecated
    public <T> Page<Map<String, Object>> findByPage(QueryCriteria criteria) {
        return search(criteria, null);
    }

    public <T> Page<Map<String, Object>> findByPage(CriteriaWrapper criteriaWrapper) {
        return search(criteriaWrapper, null);
    }

    public <T> Page<Map<String, Object>> queryForPage(SearchQuery query) {
        return search(criteria(query), null);
    }

    public <T> long count(Class<T> clazz) {
        return new CountExecutor(this::getClient, clazz).execute();
    }

    @Deprecated
    public <T> long count(QueryCriteria param, Class<T> domain) {
        return new CountExecutor(this::getClient, param, domain).execute();
    }

    public <T> long count(CriteriaWrapper criteriaWrapper, Class<T> clazz) {
        return new CountExecutor(this::getClient, criteriaWrapper, clazz).execute();
    }

    @Deprecated
    public <T> long count(QueryCriteria param) {
        return new CountExecutor(this::getClient, param).execute();
    }

    public <T> long count(CriteriaWrapper criteriaWrapper) {
        return new CountExecutor(this::getClient, criteriaWrapper).execute();
    }

    public <T> long count(SearchQuery query) {
        // Unlike queryForList and queryForPage, the SearchQuery goes to CountExecutor directly,
        // without the criteria conversion.
        return new CountExecutor(this::getClient, query).execute();
    }

    @Deprecated
    public <T> List<Map<String, Object>> aggregate(QueryCriteria criteria) {
        return aggregate(criteria, null);
    }

    public <T> List<Map<String, Object>> aggregate(CriteriaWrapper criteria) {
        return aggregate(criteria, null);
    }

    @Deprecated
    public <T> List<T> aggregate(QueryCriteria criteria, Class<?> clazz) {
        return this.<T>aggregateForPage(criteria, clazz).getList();
    }

    public <T> List<T> aggregate(CriteriaWrapper criteriaWrapper, Class<?> clazz) {
        // Returns only the list of the aggregate page; its paging data is dropped.
        return this.<T>aggregateForPage(criteriaWrapper, clazz).getList();
    }

    @Deprecated
    public <T> Page<Map<String, Object>> aggregateForPage(QueryCriteria criteria) {
        return aggregateForPage(criteria, null);
    }

    public <T> Page<Map<String, Object>> aggregateForPage(CriteriaWrapper criteria) {
        return aggregateForPage(criteria, null);
    }

    @Deprecated
    public <T> Page<T> aggregateForPage(QueryCriteria criteria, Class<?> clazz) {
        return search(criteria, clazz, true);
    }

    public <T> Page<T> aggregateForPage(CriteriaWrapper criteriaWrapper, Class<?> clazz) {
        // The aggregate flag set to true is the only difference from findByPage.
        return search(criteriaWrapper, clazz, true);
    }

    private <T> Page<T> search(AbstractCriteria<?> criteria, Class<?> domain) {
        // Plain searches pass false for the aggregate flag.
        return search(criteria, domain, false);
    }

    @SuppressWarnings("unchecked")
    private <T> Page<T> search(AbstractCriteria<?> criteria, Class<?> domain, boolean aggregate) {
        // The executor's Object is cast through Page<?> to Page<T> without a check, so a wrong
        // element type surfaces only where an element is used as T.
        return (Page<T>) (Page<?>) new SearchExecutor(this::getClient, criteria, domain, aggregate).execute();
    }

    private static <T> T first(Page<T> page) {
        // An empty result list gives null rather than an exception.
        return page.getList().isEmpty() ? null : page.getList().get(0);
    }

    /**
     * The search of a SearchQuery as criteria: its query, indices, types and page.
     */
    private static CriteriaWrapper criteria(SearchQuery query) {
        QueryWhere where = new QueryWhere();
        // A null query builder leaves the where clause with no criterions.
        if (query.getQueryBuilder() != null) {
            where.getCriterions().add(query.getQueryBuilder());
        }
        CriteriaWrapper.Builder builder = CriteriaWrapper.builder().indices(query.getIndices()).types(query.getTypes()).queryWhere(where);
        // The page is optional; without one, nothing is set and the builder keeps its own paging.
        if (query.getPage() != null) {
            builder.page(query.getPage().getPageNum(), query.getPage().getPageSize());
        }
        return builder.build();
    }

    /**
     * The index of an entity class, through DynamicEntity.
     */
    private static String indexName(Class<?> clazz) {
        // Every call repeats the metadata lookup for the class.
        return DocumentExecutor.persistentEntity(clazz).getIndexName();
    }

    /**
     * The connection setters are read by getClient only when it builds the client; calls made
     * after the first operation do not change the hosts, scheme or credentials in use.
     */
    public void setUris(String[] uris) {
        this.uris = uris;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
    }

    public void setMaxRetryTimeoutMillis(int maxRetryTimeoutMillis) {
        this.maxRetryTimeoutMillis = maxRetryTimeoutMillis;
    }
}
