/*
 * Builds the conditions of one query by chaining calls. Every method passes its arguments
 * unchanged to the AbstactCriterion method with the same signature and returns that result, so the
 * state and the clause building live in the parent. A finished QueryWhere is handed to
 * QueryCriteria.queryWhere, which appends it to that criteria's must criteria.
 */
package com.brilafen.elasticsearch.core.query;

import java.util.Collection;
import java.util.List;

/**
 * The conditions of one query, each added as a must clause of the search:
 * {@code new QueryWhere().equal("city", "Oslo").greaterThan("age", 30)}.
 */
public class QueryWhere extends AbstactCriterion<QueryWhere> {

    public QueryWhere() {
    }

    /**
     * Equal, match, like, between, in and prefix conditions come in four forms here: plain, or,
     * not and or-not. Each form is its own parent method, and the method name is the only
     * difference between them in this class.
     */
    @Override
    public QueryWhere equal(String field, Object value) {
        return super.equal(field, value);
    }

    @Override
    public QueryWhere notEqual(String field, Object value) {
        return super.notEqual(field, value);
    }

    @Override
    public QueryWhere orEqual(String field, Object value) {
        return super.orEqual(field, value);
    }

    @Override
    public QueryWhere orNotEqual(String field, Object value) {
        return super.orNotEqual(field, value);
    }

    /**
     * Takes a Collection<Object>, not a typed collection. A List<String> variable does not compile
     * here, because Java generics are invariant.
     */
    @Override
    public QueryWhere allEqual(String field, Collection<Object> values) {
        return super.allEqual(field, values);
    }

    @Override
    public QueryWhere match(String field, Object value) {
        return super.match(field, value);
    }

    @Override
    public QueryWhere orMatch(String field, Object value) {
        return super.orMatch(field, value);
    }

    @Override
    public QueryWhere notMatch(String field, Object value) {
        return super.notMatch(field, value);
    }

    @Override
    public QueryWhere orNotMatch(String field, Object value) {
        return super.orNotMatch(field, value);
    }

    /**
     * The varargs values reach the parent as one Object[]. A call with no values passes an empty
     * array rather than null.
     */
    @Override
    public QueryWhere multiMatch(String field, Object... value) {
        return super.multiMatch(field, value);
    }

    @Override
    public QueryWhere like(String field, Object value) {
        return super.like(field, value);
    }

    @Override
    public QueryWhere notLike(String field, Object value) {
        return super.notLike(field, value);
    }

    @Override
    public QueryWhere orLike(String field, Object value) {
        return super.orLike(field, value);
    }

    @Override
    public QueryWhere orNotLike(String field, Object value) {
        return super.orNotLike(field, value);
    }

    /**
     * The one-sided like forms, leftLike and rightLike, have no or or not variants in this class.
     */
    @Override
    public QueryWhere leftLike(String field, Object value) {
        return super.leftLike(field, value);
    }

    @Override
    public QueryWhere rightLike(String field, Object value) {
        return super.rightLike(field, value);
    }

    /**
     * Unlike the other methods here, the fields come as an array, and the values that follow are
     * varargs.
     */
    @Override
    public QueryWhere moreLike(String[] field, Object... value) {
        return super.moreLike(field, value);
    }

    /**
     * From and to are passed on as given, with no check that from is not above to.
     */
    @Override
    public QueryWhere between(String field, Object from, Object to) {
        return super.between(field, from, to);
    }

    @Override
    public QueryWhere notBetween(String field, Object from, Object to) {
        return super.notBetween(field, from, to);
    }

    @Override
    public QueryWhere orBetween(String field, Object from, Object to) {
        return super.orBetween(field, from, to);
    }

    @Override
    public QueryWhere orNotBetween(String field, Object from, Object to) {
        return super.orNotBetween(field, from, to);
    }

    /**
     * These take List<Object>, so a List<String> variable does not compile here either.
     */
    @Override
    public QueryWhere in(String field, List<Object> values) {
        return super.in(field, values);
    }

    @Override
    public QueryWhere notIn(String field, List<Object> values) {
        return super.notIn(field, values);
    }

    @Override
    public QueryWhere orIn(String field, List<Object> values) {
        return super.orIn(field, values);
    }

    @Override
    public QueryWhere orNotIn(String field, List<Object> values) {
        return super.orNotIn(field, values);
    }

    /**
     * The one-argument overloads take ids only, with no field. Java tells them apart from the
     * field versions by argument count, so in(list) and in(field, list) never clash.
     */
    @Override
    public QueryWhere in(List<Object> ids) {
        return super.in(ids);
    }

    @Override
    public QueryWhere notIn(List<Object> ids) {
        return super.notIn(ids);
    }

    @Override
    public QueryWhere orIn(List<Object> ids) {
        return super.orIn(ids);
    }

    @Override
    public QueryWhere orNotIn(List<Object> ids) {
        return super.orNotIn(ids);
    }

    /**
     * Range conditions have only a plain and an or form in this class, with no not form.
     */
    @Override
    public QueryWhere greaterThan(String field, Object value) {
        return super.greaterThan(field, value);
    }

    @Override
    public QueryWhere orGreaterThan(String field, Object value) {
        return super.orGreaterThan(field, value);
    }

    @Override
    public QueryWhere greaterThanEqual(String field, Object value) {
        return super.greaterThanEqual(field, value);
    }

    @Override
    public QueryWhere orGreaterThanEqual(String field, Object value) {
        return super.orGreaterThanEqual(field, value);
    }

    @Override
    public QueryWhere lessThan(String field, Object value) {
        return super.lessThan(field, value);
    }

    @Override
    public QueryWhere orLessThan(String field, Object value) {
        return super.orLessThan(field, value);
    }

    @Override
    public QueryWhere lessThanEqual(String field, Object value) {
        return super.lessThanEqual(field, value);
    }

    @Override
    public QueryWhere orLessThanEqual(String field, Object value) {
        return super.orLessThanEqual(field, value);
    }

    @Override
    public QueryWhere prefix(String field, Object value) {
        return super.prefix(field, value);
    }

    @Override
    public QueryWhere orPrefix(String field, Object value) {
        return super.orPrefix(field, value);
    }

    @Override
    public QueryWhere notPrefix(String field, Object value) {
        return super.notPrefix(field, value);
    }

    @Override
    public QueryWhere orNotPrefix(String field, Object value) {
        return super.orNotPrefix(field, value);
    }

    @Override
    public QueryWhere regexp(String field, Object value) {
        return super.regexp(field, value);
    }

    @Override
    public QueryWhere orRegexp(String field, Object value) {
        return super.orRegexp(field, value);
    }

    /**
     * The value is typed as Object, like most values here, so any type compiles; no conversion to
     * text happens in this class.
     */
    @Override
    public QueryWhere queryString(String field, Object value) {
        return super.queryString(field, value);
    }

    @Override
    public QueryWhere orQueryString(String field, Object value) {
        return super.orQueryString(field, value);
    }

    /**
     * StartsWith exists only in this plain form.
     */
    @Override
    public QueryWhere startsWith(String field, Object value) {
        return super.startsWith(field, value);
    }

    /**
     * The null checks take a field and no value, and each has only a plain and an or form.
     */
    @Override
    public QueryWhere isNotNull(String field) {
        return super.isNotNull(field);
    }

    @Override
    public QueryWhere orIsNotNull(String field) {
        return super.orIsNotNull(field);
    }

    @Override
    public QueryWhere isNull(String field) {
        return super.isNull(field);
    }

    @Override
    public QueryWhere orIsNull(String field) {
        return super.orIsNull(field);
    }
}
