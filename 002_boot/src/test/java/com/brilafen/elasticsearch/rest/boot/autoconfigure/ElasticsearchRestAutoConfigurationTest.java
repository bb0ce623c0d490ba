/*
 * Builds a plain Spring context around a configuration class carrying @EnableElasticsearchRest,
 * with the given elasticsearch.rest properties. It checks that the resulting template reaches the
 * embedded node, and that no template bean exists when the feature is switched off.
 */
package com.brilafen.elasticsearch.rest.boot.autoconfigure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilafen.elasticsearch.core.ElasticsearchTemplate;
import com.brilafen.elasticsearch.rest.boot.annotation.EnableElasticsearchRest;
import com.brilafen.elasticsearch.stubs.ElasticsearchNode;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.util.TestPropertyValues;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;

class ElasticsearchRestAutoConfigurationTest {

    @Configuration
    @EnableElasticsearchRest
    static class Application {
    }

    /**
     * Properties go into the environment before the class is registered and the context refreshed,
     * so they are present when the configuration is evaluated during refresh.
     */
    static AnnotationConfigApplicationContext context(String... properties) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        TestPropertyValues.of(properties).applyTo(context);
        context.register(Application.class);
        context.refresh();
        return context;
    }

    @Test
    void templateReachesTheNode() throws Exception {
        // Credentials and a connect timeout are set as well, and try-with-resources closes the
        // context.
        try (AnnotationConfigApplicationContext context = context("elasticsearch.rest.uris=" + ElasticsearchNode.startOnFreePort(),
                "elasticsearch.rest.username=reader", "elasticsearch.rest.password=secret", "elasticsearch.rest.connect-timeout=5000")) {
            // The cluster name must be the one the embedded node was started with, which shows the
            // template talks to that node.
            assertEquals("brilafen", context.getBean(ElasticsearchTemplate.class).getClusterHealth().getClusterName());
        }
    }

    @Test
    void disabledLeavesTheTemplateOut() {
        // enabled=false is expected to leave no ElasticsearchTemplate bean at all.
        try (AnnotationConfigApplicationContext context = context("elasticsearch.rest.enabled=false")) {
            assertTrue(context.getBeansOfType(ElasticsearchTemplate.class).isEmpty());
        }
    }
}
