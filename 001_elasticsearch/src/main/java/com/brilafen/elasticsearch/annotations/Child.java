package com.brilafen.elasticsearch.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

/**
 * Defines a child property.
 */
@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
@Inherited
public @interface Child {

	/**
	 * Returns the type of children.
	 *
	 * @return the type of children.
	 */
	Class<?> childClass() default void.class;
}
