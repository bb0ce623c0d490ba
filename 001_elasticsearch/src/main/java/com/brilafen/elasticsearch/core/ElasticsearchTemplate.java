package com.brilafen.elasticsearch.core;

import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.PersistentEntity;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterHealth;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterStatsNodesInfo;
import com.brilafen.elasticsearch.core.executor.AliasExecutor;
import com.brilafen.elasticsearch.core.executor.ClusterNodesExecutor;
import com.brilafen.elasticsearch.core.executor.ClusterNodesExecutor.IndexMode;
import com.brilafen.elasticsearch.core.executor.RefreshExecutor;
import com.brilafen.elasticsearch.core.transform.DynamicEntity;
import com.brilafen.elasticsearch.util.Asserts;
import com.brilafen.elasticsearch.util.Strings;

import java.util.List;
import java.util.Objects;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;

/**
 * The operations on Elasticsearch, each run by an executor over one shared client.
 */
public class ElasticsearchTemplate {

    private String[] uris = {"http://localhost:9200"};
    private String proxyHost;
    private int proxyPort = 9200;
    private String userName;
    private String password;
    private boolean sslEnabled;
    private int connectTimeout;
    private int socketTimeout;
    private int connectionRequestTimeout;
    /**
     * Kept for the configuration; the 7.x client has no such setting.
     */
    private int maxRetryTimeoutMillis;

    private RestHighLevelClientBulider client;

    public ElasticsearchTemplate() {
    }

    /**
     * Built on first use: the URIs, or only the proxy when its host is set.
     */
    public synchronized RestHighLevelClientBulider getClient() {
        if (client == null) {
            String scheme = sslEnabled ? "https" : "http";
            HttpHost[] hosts = new HttpHost[Strings.isNotBlank(proxyHost) ? 1 : uris.length];
            for (int i = 0; i < hosts.length; i++) {
                HttpHost host = Strings.isNotBlank(proxyHost) ? new HttpHost(proxyHost, proxyPort) : HttpHost.create(uris[i]);
                hosts[i] = new HttpHost(host.getHostName(), host.getPort(), scheme);
            }
            RestClientBuilder builder = RestClient.builder(hosts);
            if (Strings.isNotBlank(userName)) {
                BasicCredentialsProvider credentials = new BasicCredentialsProvider();
                credentials.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userName, password));
                builder.setHttpClientConfigCallback(config -> config.setDefaultCredentialsProvider(credentials));
            }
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
            client = new RestHighLevelClientBulider(builder);
        }
        return client;
    }

    public void refresh(String index) {
        new RefreshExecutor(this::getClient, index).execute();
    }

    public <T> boolean refresh(Class<T> clazz) {
        return new RefreshExecutor(this::getClient, getPersistentEntity(clazz).getIndexName()).execute();
    }

    public <T> Boolean addAlias(String alias, String index) {
        return (Boolean) new AliasExecutor(this::getClient, index, alias, AliasExecutor.AliasType.ADD).execute();
    }

    public <T> Boolean deleteAlias(String alias, String index) {
        return (Boolean) new AliasExecutor(this::getClient, index, alias, AliasExecutor.AliasType.REMOVE).execute();
    }

    public <T> boolean existsAlias(String alias, String index) {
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
        return (List<ClusterStatsNodesInfo>) new ClusterNodesExecutor(this::getClient, IndexMode.NODES).execute();
    }

    private static PersistentEntity getPersistentEntity(Class<?> clazz) {
        PersistentEntity persistentEntity = DynamicEntity.getPersistentEntityFor(clazz);
        Asserts.notNull(persistentEntity, "This object is not an initialization object and has an annotated @Document!");
        return persistentEntity;
    }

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
