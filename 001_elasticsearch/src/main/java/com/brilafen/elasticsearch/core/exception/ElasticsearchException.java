package com.brilafen.elasticsearch.core.exception;

/**
 * Unchecked failure of an Elasticsearch call.
 */
public class ElasticsearchException extends RuntimeException {

    /**
     * The message becomes the cause's toString, as RuntimeException(Throwable) sets it.
     */
    public ElasticsearchException(Throwable cause) {
        super(cause);
    }
}
