/*
 * Serializable Supplier; the executors receive their client builder through it.
 */
package com.brilafen.elasticsearch.core.lambda;

import java.io.Serializable;
import java.util.function.Supplier;

public interface LambdaSupplier<T> extends Supplier<T>, Serializable {

}
