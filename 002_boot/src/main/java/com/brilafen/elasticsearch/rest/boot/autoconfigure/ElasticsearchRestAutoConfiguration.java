/*
 * Builds one ElasticsearchTemplate bean from the bound ElasticsrarchRestProperties, and only when
 * elasticsearch.rest.enabled is absent or true. The constructor receives the properties.
 * elasticsearchTemplate() then copies them onto a new template in this order: the connection
 * target (URIs or proxy), then the credentials, then the SSL and timeout settings.
 */
package com.brilafen.elasticsearch.rest.boot.autoconfigure;

import com.brilafen.elasticsearch.core.ElasticsearchTemplate;
import com.brilafen.elasticsearch.util.Collects;
import com.brilafen.elasticsearch.util.Strings;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Class ElasticsearchRestAutoConfiguration.
 */
@ConditionalOnProperty(name = "enabled", matchIfMissing = true, prefix = "elasticsearch.rest")
@Configuration
@EnableConfigurationProperties({ElasticsrarchRestProperties.class})
public class ElasticsearchRestAutoConfiguration {
    private ElasticsrarchRestProperties elasticsrarchRestProperties;

    public ElasticsearchRestAutoConfiguration(ElasticsrarchRestProperties elasticsrarchRestProperties) {
        this.elasticsrarchRestProperties = elasticsrarchRestProperties;
    }

    /**
     * Elasticsearch template elasticsearch template.
     *
     * @return the elasticsearch template
     */
    @Bean
    public ElasticsearchTemplate elasticsearchTemplate() {
        ElasticsearchTemplate elasticsearchTemplate = new ElasticsearchTemplate();
        // URIs are applied only when no proxy host is set. When a proxy host is present, the
        // configured URIs never reach the template and only the proxy settings below are used.
        if(Collects.isNotEmpty(elasticsrarchRestProperties.getUris())&& Strings.isBlank(elasticsrarchRestProperties.getProxy().getHost())){
            elasticsearchTemplate.setUris(elasticsrarchRestProperties.getUris().toArray(new String[elasticsrarchRestProperties.getUris().size()]));
        }
        if(Strings.isNotBlank(elasticsrarchRestProperties.getProxy().getHost())){
            elasticsearchTemplate.setProxyHost(elasticsrarchRestProperties.getProxy().getHost());
            // A port of 0 counts as unset, so the template keeps its own proxy port.
            if(elasticsrarchRestProperties.getProxy().getPort()!=0){
                elasticsearchTemplate.setProxyPort(elasticsrarchRestProperties.getProxy().getPort());
            }
        }

        if(Strings.isNotBlank(elasticsrarchRestProperties.getUserName())){
            elasticsearchTemplate.setUserName(elasticsrarchRestProperties.getUserName());
        }
        // Both getUserName and getUsername are read. When both are non-blank, getUsername is
        // applied last and wins.
        if(Strings.isNotBlank(elasticsrarchRestProperties.getUsername())){
            elasticsearchTemplate.setUserName(elasticsrarchRestProperties.getUsername());
        }
        if(Strings.isNotBlank(elasticsrarchRestProperties.getPassword())){
            elasticsearchTemplate.setPassword(elasticsrarchRestProperties.getPassword());
        }
        // These five values are passed on with no check, so whatever the properties hold,
        // including false or zero, goes to the template's setters.
        elasticsearchTemplate.setSslEnabled(elasticsrarchRestProperties.isSslEnabled());
        elasticsearchTemplate.setConnectTimeout(elasticsrarchRestProperties.getConnectTimeout());
        elasticsearchTemplate.setSocketTimeout(elasticsrarchRestProperties.getSocketTimeout());
        elasticsearchTemplate.setConnectionRequestTimeout(elasticsrarchRestProperties.getConnectionRequestTimeout());
        elasticsearchTemplate.setMaxRetryTimeoutMillis(elasticsrarchRestProperties.getMaxRetryTimeoutMillis());
        return elasticsearchTemplate;
    }
}
