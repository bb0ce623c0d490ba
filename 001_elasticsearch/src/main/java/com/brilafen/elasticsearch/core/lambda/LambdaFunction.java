/*
 * Function that is also Serializable, so its lambdas can be serialized.
 */
package com.brilafen.elasticsearch.core.lambda;

import java.io.Serializable;
import java.util.function.Function;

public  interface LambdaFunction<T, R> extends Function<T, R>, Serializable {

}
