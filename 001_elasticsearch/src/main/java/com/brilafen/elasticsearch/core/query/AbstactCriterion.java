/*
 * Collects Elasticsearch query builders for a fluent criteria API. Each protected method wraps its
 * arguments in a SimpleExpression with an Operator and stores that expression's builder in the
 * shared criterions list. It then returns this cast to T, so calls can be chained. listBuilders
 * hands the accumulated list to whatever consumes a Criterion. Builders keep call order, and
 * repeated calls add repeated entries.
 */
package com.brilafen.elasticsearch.core.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.elasticsearch.index.query.QueryBuilder;

/**
 * T should be the concrete subclass; the casts are unchecked, so a mismatched T fails only where
 * the returned value is used as T.
 */
public class AbstactCriterion<T> implements Criterion {

    /**
     * Package-private, so only code and subclasses in this package can call it.
     */
    AbstactCriterion() {
    }

    /**
     * Mutable and shared by reference: listBuilders and getCriterions return this same list.
     * setCriterions replaces it, after which new conditions go to the replacement.
     */
    protected List<QueryBuilder> criterions = new ArrayList<>();


    @Override
    public List<QueryBuilder> listBuilders() {
        return  criterions;
    }

    /**
     * Same list as listBuilders, exposed under a bean-style name.
     */
    public List < QueryBuilder > getCriterions() {
        return criterions;
    }

    /**
     * A null argument is stored as is; the next condition method would then throw
     * NullPointerException on add.
     */
    public void setCriterions(List <QueryBuilder> criterions) {
        this.criterions=criterions;
    }

    /**
     * The builder is produced immediately by toBuilder, and only the builder is kept, not the
     * SimpleExpression.
     */
    protected T equal(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.EQUAL).toBuilder());
        return (T) this;
    }

    protected T notEqual(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.NOT_EQUAL).toBuilder());
        return (T) this;
    }

    /**
     * The or-prefixed variants differ from their plain forms only in the Operator passed.
     */
    protected T orEqual(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_EQUAL).toBuilder());
        return (T) this;
    }

    protected T orNotEqual(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_NOT_EQUAL).toBuilder());
        return (T) this;
    }

    /**
     * Uses the SimpleExpression constructor that takes no Operator, unlike its neighbours.
     */
    protected T allEqual(String field, Collection<Object> values) {
        criterions.add(new SimpleExpression(field, values).toBuilder());
        return (T) this;
    }



    protected T match(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.MATCH).toBuilder());
        return (T) this;
    }

    protected T orMatch(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_MATCH).toBuilder());
        return (T) this;
    }

    protected T notMatch(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.NOT_MATCH).toBuilder());
        return (T) this;
    }

    protected T orNotMatch(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_NOT_MATCH).toBuilder());
        return (T) this;
    }

    /**
     * The whole varargs array is passed as the single value argument; with no values it is an
     * empty array.
     */
    protected T multiMatch(String field, Object ... value) {
        criterions.add(new SimpleExpression(field, value, Operator.MULTI_MATCH).toBuilder());
        return (T) this;
    }

    /**
     * like, leftLike and rightLike pass the value unchanged; only the Operator tells them apart.
     */
    protected T like(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.LIKE).toBuilder());
        return (T) this;
    }

    protected T notLike(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.NOT_LIKE).toBuilder());
        return (T) this;
    }

    protected T orLike(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_LIKE).toBuilder());
        return (T) this;
    }

    protected T orNotLike(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_NOT_LIKE).toBuilder());
        return (T) this;
    }

    protected T leftLike(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.LEFT_LIKE).toBuilder());
        return (T) this;
    }

    protected T rightLike(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.RIGHT_LIKE).toBuilder());
        return (T) this;
    }

    /**
     * Takes several fields as an array, with the values as varargs.
     */
    protected T moreLike(String[] field, Object... value) {
        criterions.add(new SimpleExpression(field, value, Operator.MORE_LIKE).toBuilder());
        return (T) this;
    }
    /**
     * Range forms use the four-argument constructor with both bounds before the Operator.
     */
    protected T between(String field, Object from, Object to) {
        criterions.add(new SimpleExpression(field, from,to, Operator.BETWEEN).toBuilder());
        return (T) this;
    }

    protected T notBetween(String field, Object from, Object to) {
        criterions.add(new SimpleExpression(field, from,to, Operator.NOT_BETWEEN).toBuilder());
        return (T) this;
    }

    protected T orBetween(String field, Object from, Object to) {
        criterions.add(new SimpleExpression(field, from,to, Operator.OR_BETWEEN).toBuilder());
        return (T) this;
    }

    protected T orNotBetween(String field, Object from, Object to) {
        criterions.add(new SimpleExpression(field, from,to, Operator.OR_NOT_BETWEEN).toBuilder());
        return (T) this;
    }

    /**
     * Collection forms put the Operator first, then the field and the values.
     */
    protected T in(String field, List<Object> values) {
        criterions.add(new SimpleExpression(Operator.IN, field,values).toBuilder());
        return (T) this;
    }

    protected T notIn(String field, List<Object> values) {
        criterions.add(new SimpleExpression(Operator.NOT_IN, field,values).toBuilder());
        return (T) this;
    }

    protected T orIn(String field, List<Object> values) {
        criterions.add(new SimpleExpression(Operator.OR_IN, field,values).toBuilder());
        return (T) this;
    }


    /**
     * Uses Operator.OR_NOR_IN, the same pairing orNotIn(List) has with OR_NOR_IN_IDS.
     */
    protected T orNotIn(String field, List<Object> values) {
        criterions.add(new SimpleExpression(Operator.OR_NOR_IN, field,values).toBuilder());
        return (T) this;
    }

    /**
     * Overload without a field: the values are passed alone with Operator.IN_IDS, and the notIn,
     * orIn and orNotIn overloads below follow the same shape.
     */
    protected T in(List<Object> ids) {
        criterions.add(new SimpleExpression(Operator.IN_IDS, ids).toBuilder());
        return (T) this;
    }

    protected T notIn(List<Object> ids) {
        criterions.add(new SimpleExpression(Operator.NOT_IN_IDS, ids).toBuilder());
        return (T) this;
    }

    protected T orIn(List<Object> ids) {
        criterions.add(new SimpleExpression(Operator.OR_IN_IDS, ids).toBuilder());
        return (T) this;
    }


    protected T orNotIn(List<Object> ids) {
        criterions.add(new SimpleExpression(Operator.OR_NOR_IN_IDS, ids).toBuilder());
        return (T) this;
    }


    /**
     * Comparison forms pass the value unchanged; inclusive and exclusive bounds differ only in the
     * Operator, e.g. GREATER_THAN against GTE.
     */
    protected T greaterThan(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.GREATER_THAN).toBuilder());
        return (T) this;
    }

    protected T orGreaterThan(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_GREATER_THAN).toBuilder());
        return (T) this;
    }

    protected T greaterThanEqual(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.GTE).toBuilder());
        return (T) this;
    }

    protected T orGreaterThanEqual(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_GTE).toBuilder());
        return (T) this;
    }

    protected T lessThan(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.LT).toBuilder());
        return (T) this;
    }

    protected T orLessThan(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_LT).toBuilder());
        return (T) this;
    }

    protected T lessThanEqual(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.LTE).toBuilder());
        return (T) this;
    }

    protected T orLessThanEqual(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_LTE).toBuilder());
        return (T) this;
    }

    protected T prefix(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.PREFIX).toBuilder());
        return (T) this;
    }

    protected T orPrefix(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_PREFIX).toBuilder());
        return (T) this;
    }

    protected T notPrefix(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.NOT_PREFIX).toBuilder());
        return (T) this;
    }

    protected T orNotPrefix(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_NOT_PREFIX).toBuilder());
        return (T) this;
    }

    /**
     * regexp and queryString also pass the value unchanged with their own Operator.
     */
    protected T regexp(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.REGEXP).toBuilder());
        return (T) this;
    }

    protected T orRegexp(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_REGEXP).toBuilder());
        return (T) this;
    }

    protected T queryString(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.QUERY_STRING).toBuilder());
        return (T) this;
    }

    protected T orQueryString(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.OR_QUERY_STRING).toBuilder());
        return (T) this;
    }

    /**
     * startsWith has no or or not variant here, unlike prefix above.
     */
    protected T startsWith(String field, Object value) {
        criterions.add(new SimpleExpression(field, value, Operator.STARTS_WITH).toBuilder());
        return (T) this;
    }

    /**
     * Null checks take only a field, using the two-argument field-and-Operator constructor.
     */
    protected T isNotNull(String field) {
        criterions.add(new SimpleExpression(field, Operator.IS_NOT_NULL).toBuilder());
        return (T) this;
    }

    protected T orIsNotNull(String field) {
        criterions.add(new SimpleExpression(field, Operator.OR_IS_NOT_NULL).toBuilder());
        return (T) this;
    }

    protected T isNull(String field) {
        criterions.add(new SimpleExpression(field, Operator.IS_NULL).toBuilder());
        return (T) this;
    }

    protected T orIsNull(String field) {
        criterions.add(new SimpleExpression(field, Operator.OR_IS_NULL).toBuilder());
        return (T) this;
    }



}
