package com.brilafen.elasticsearch.rest.boot.annotation;

import com.brilafen.elasticsearch.rest.boot.autoconfigure.ElasticsearchRestAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * The Interface EnableElasticsearchRest.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(ElasticsearchRestAutoConfiguration.class)
public @interface EnableElasticsearchRest {
	
	
	
}
