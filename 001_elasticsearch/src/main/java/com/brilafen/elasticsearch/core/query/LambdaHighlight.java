/*
 * Builds one HighlightBuilder step by step, letting highlighted fields be named by method
 * references that Reflections turns into field names. Every call changes the builder created with
 * this instance, and getHighlightBuilder returns that same object, which CriteriaWrapper places in
 * the query.
 */
package com.brilafen.elasticsearch.core.query;

import com.brilafen.elasticsearch.core.lambda.LambdaFunction;
import com.brilafen.elasticsearch.core.lambda.Reflections;

import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;

public class LambdaHighlight {
    private HighlightBuilder  highlightBuilder = new HighlightBuilder();
    /**
     * Each call adds one more highlighted field; earlier fields are kept.
     */
    public <T> LambdaHighlight field(LambdaFunction<T, Object> name) {
        highlightBuilder.field( Reflections.fieldNameForLambdaFunction(name));
        return this;
    }
    public <T> LambdaHighlight preTags(String ... preTags){
        highlightBuilder.preTags(preTags);
        return this;
    }
    public <T> LambdaHighlight postTags(String ... postTags){
        highlightBuilder.postTags(postTags);
        return this;
    }
    /**
     * Returns the live builder, so calls made after handing it over still change it.
     */
    public HighlightBuilder getHighlightBuilder() {
        return highlightBuilder;
    }
}
