/*
 * Receives what Spring Boot binds from properties under elasticsearch.rest: node URIs, an optional
 * proxy, credentials, an SSL switch and timeouts, each through its getter and setter. Nested proxy
 * properties bind into the Proxy instance this object holds.
 */
package com.brilafen.elasticsearch.rest.boot.autoconfigure;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The elasticsearch.rest properties; numbers left unset are 0.
 */
@ConfigurationProperties(prefix = "elasticsearch.rest")
public class ElasticsrarchRestProperties {

    /**
     * Node addresses with scheme, host and port. The field stays null, not an empty list, when the
     * property is unset.
     */
    private List<String> uris;
    /**
     * Created up front so that elasticsearch.rest.proxy.host and .port bind into it without a null
     * proxy.
     */
    private Proxy proxy = new Proxy();
    /**
     * Two separate fields. Under relaxed binding, user-name fills userName while username fills
     * username, and neither value is copied into the other.
     */
    private String userName;
    private String username;
    private String password;
    private boolean sslEnabled;
    /**
     * Bound from kebab-case keys such as connect-timeout, set to 5000 in the auto-configuration
     * test.
     */
    private int connectTimeout;
    private int socketTimeout;
    private int connectionRequestTimeout;
    private int maxRetryTimeoutMillis;

    public List<String> getUris() {
        return uris;
    }

    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public void setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
    }

    public int getMaxRetryTimeoutMillis() {
        return maxRetryTimeoutMillis;
    }

    public void setMaxRetryTimeoutMillis(int maxRetryTimeoutMillis) {
        this.maxRetryTimeoutMillis = maxRetryTimeoutMillis;
    }

    /**
     * Bound from elasticsearch.rest.proxy.host and .port. host stays null and port stays 0 unless
     * they are set.
     */
    public static class Proxy {
        private String host;
        private int port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
