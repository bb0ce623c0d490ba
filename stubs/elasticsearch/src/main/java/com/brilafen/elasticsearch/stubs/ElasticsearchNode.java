/*
 * Stand-in server for the tests and the example: a real Elasticsearch 7.10.2 node started inside
 * this JVM from the Maven Central jars, with HTTP, delete by query and painless scripts. main
 * serves 127.0.0.1:9200 until the JVM is stopped; startOnFreePort() gives the tests one node per JVM on a
 * free loopback port.
 */
package com.brilafen.elasticsearch.stubs;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.index.mapper.MapperExtrasPlugin;
import org.elasticsearch.index.reindex.ReindexPlugin;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.painless.PainlessPlugin;
import org.elasticsearch.transport.Netty4Plugin;

public class ElasticsearchNode extends Node {

    private static String address;

    private ElasticsearchNode(Settings settings) {
        super(InternalSettingsPreparer.prepareEnvironment(settings, Collections.emptyMap(), null, () -> "node"),
                Arrays.asList(Netty4Plugin.class, ReindexPlugin.class, MapperExtrasPlugin.class, PainlessPlugin.class), true);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Elasticsearch node on " + startNode(9200));
        // the node's threads are daemons: keep the JVM alive until it is stopped
        Thread.currentThread().join();
    }

    /**
     * Starts one node per JVM on a free loopback port and returns its address.
     */
    public static synchronized String startOnFreePort() throws Exception {
        if (address == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            address = startNode(port);
        }
        return address;
    }

    private static String startNode(int port) throws Exception {
        Settings settings = Settings.builder()
                .put("path.home", "target/elasticsearch-" + port)
                .put("cluster.name", "brilafen")
                .put("network.host", "127.0.0.1")
                .put("http.port", port)
                .put("discovery.type", "single-node")
                .put("transport.type", "netty4")
                .put("http.type", "netty4")
                // a nearly full disk here must not keep the shards of the tests unassigned
                .put("cluster.routing.allocation.disk.threshold_enabled", false)
                .build();
        new ElasticsearchNode(settings).start();
        return "http://127.0.0.1:" + port;
    }
}
