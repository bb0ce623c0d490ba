/*
 * Checks ElasticsearchTemplate's cluster, node, index and alias calls against a node started on a
 * free port, whose cluster name is brilafen. template(uri) is also the setup AggregateTest uses:
 * it sets one URI, a connect timeout of 5000 and a socket timeout of 60000. The last test points a
 * template at port 1 on the loopback address, where the tests expect nothing to answer. It checks
 * that every call there raises ElasticsearchException rather than returning a default.
 */
package com.brilafen.elasticsearch.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilafen.elasticsearch.core.entity.cluster.ClusterHealth;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterStatsNodesInfo;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.query.QueryCriteria;
import com.brilafen.elasticsearch.stubs.ElasticsearchNode;

import java.net.URI;
import java.util.List;

import org.elasticsearch.client.indices.CloseIndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.indices.CreateIndexRequest;
import org.elasticsearch.common.xcontent.XContentType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClusterTest {

    static ElasticsearchTemplate template;

    @BeforeAll
    static void start() throws Exception {
        template = template(ElasticsearchNode.startOnFreePort());
    }

    /**
     * Builds a template from a single URI. The proxy and unreachable cases reuse it by passing
     * port 1.
     */
    static ElasticsearchTemplate template(String uri) {
        ElasticsearchTemplate template = new ElasticsearchTemplate();
        template.setUris(new String[]{uri});
        template.setConnectTimeout(5000);
        template.setSocketTimeout(60000);
        return template;
    }

    @Test
    void reachesTheNodeThroughUrisOrProxy() throws Exception {
        assertTrue(template.getClient().ping(RequestOptions.DEFAULT));
        URI uri = URI.create(ElasticsearchNode.startOnFreePort());
        // The proxied template's own URI is port 1, so the info call can reach the second node
        // only through the proxy host and port. Getting back the cluster name brilafen shows the
        // proxy was used.
        ElasticsearchTemplate proxied = template("http://127.0.0.1:1");
        proxied.setProxyHost(uri.getHost());
        proxied.setProxyPort(uri.getPort());
        assertEquals("brilafen", proxied.getClient().info(RequestOptions.DEFAULT).getClusterName());
    }

    @Test
    void clusterHealthHasTheNodesValues() {
        ClusterHealth health = template.getClusterHealth();
        assertEquals("brilafen", health.getClusterName());
        assertEquals(1, health.getNumberOfNodes());
        // On a single node, an index whose replicas cannot be assigned leaves the cluster yellow,
        // so both green and yellow are accepted.
        assertTrue(health.getStatus().matches("green|yellow"));
    }

    @Test
    void clusterStatsHaveTheNodesValues() {
        ClusterStatsNodesInfo stats = template.getClusterStats();
        assertTrue(stats.getOs().getMem().getTotalInBytes() > 0);
        assertEquals(System.getProperty("java.version"), stats.getJvm().getVersions().get(0).getVersion());
        assertTrue(stats.getJvm().getMem().getHeap_max_in_bytes() > 0);
        assertTrue(stats.getFs().getTotalInBytes() > 0);
        assertTrue(stats.getProcess().getOpenFileDescriptors().getMax() > 0);
    }

    @Test
    void nodeStatusHasOneNode() {
        List<ClusterStatsNodesInfo> nodes = template.getAllNodeStatus();
        assertEquals(1, nodes.size());
        ClusterStatsNodesInfo node = nodes.get(0);
        assertTrue(node.getTimestamp() > 0);
        assertTrue(node.getHttp().getTotalOpened() > 0);
        assertTrue(node.getFs().getTotalInBytes() >= node.getFs().getAvailableInBytes());
        assertTrue(node.getFs().getAvailableInBytes() > 0);
        assertTrue(node.getOs().getMem().getUsedInBytes() > 0);
    }

    @Test
    void indexStatusIndicesMappingAndSettings() throws Exception {
        CreateIndexRequest request = new CreateIndexRequest("library_books");
        // The mapping is given as compact JSON, and getMapping must return the title entry in this
        // same compact form to pass the contains check.
        request.mapping("{\"properties\":{\"title\":{\"type\":\"keyword\"}}}", XContentType.JSON);
        template.getClient().indices().create(request, RequestOptions.DEFAULT);
        assertEquals("open", template.status("library_books"));
        assertEquals(1, template.indices("library_").size());
        assertTrue(template.getMapping("library_books").contains("\"title\":{\"type\":\"keyword\"}"));
        // Index settings come back as strings, so the shard count appears as "1" in quotes.
        assertTrue(template.getSettings("library_books").contains("\"number_of_shards\":\"1\""));
        template.getClient().indices().close(new CloseIndexRequest("library_books"), RequestOptions.DEFAULT);
        // status reports the index state as open or close, and closing through the raw client
        // switches it to close.
        assertEquals("close", template.status("library_books"));
    }

    @Test
    void aliasAddedSeenRemoved() throws Exception {
        template.getClient().indices().create(new CreateIndexRequest("aliased"), RequestOptions.DEFAULT);
        // Alias calls return true when they succeed. existsAlias turning false after deleteAlias
        // shows the removal took effect.
        assertTrue(template.addAlias("shelf", "aliased"));
        assertTrue(template.existsAlias("shelf", "aliased"));
        assertTrue(template.deleteAlias("shelf", "aliased"));
        assertFalse(template.existsAlias("shelf", "aliased"));
    }

    @Test
    void anUnreachableClusterIsThrownNotAnswered() {
        // Nothing is expected to listen on loopback port 1, so each call must fail with
        // ElasticsearchException instead of answering false, 0 or an empty result.
        ElasticsearchTemplate unreachable = template("http://127.0.0.1:1");
        assertThrows(ElasticsearchException.class, () -> unreachable.indexExist("books"));
        assertThrows(ElasticsearchException.class, () -> unreachable.count(new QueryCriteria().indices("books")));
        assertThrows(ElasticsearchException.class, () -> unreachable.status("books"));
        assertThrows(ElasticsearchException.class, () -> unreachable.indices("books"));
        assertThrows(ElasticsearchException.class, () -> unreachable.getMapping("books"));
        assertThrows(ElasticsearchException.class, unreachable::getAllNodeStatus);
        // update also goes to the cluster, so it throws as well rather than returning a reply.
        assertThrows(ElasticsearchException.class, () -> unreachable.update(new DocumentTest.Book("u1", "Final", null)));
    }
}
