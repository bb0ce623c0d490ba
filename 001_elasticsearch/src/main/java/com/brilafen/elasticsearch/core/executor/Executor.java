/*
 * One Elasticsearch operation; execute returns T or throws the unchecked ElasticsearchException.
 */
package com.brilafen.elasticsearch.core.executor;

import com.brilafen.elasticsearch.core.exception.ElasticsearchException;

public interface Executor<T> {

    T execute() throws ElasticsearchException;
}
