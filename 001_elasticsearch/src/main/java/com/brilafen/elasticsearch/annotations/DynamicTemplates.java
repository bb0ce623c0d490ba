/*
 * Runtime, inherited type annotation holding one mappingPath string, empty by default, so
 * subclasses of an annotated class carry it too.
 */
package com.brilafen.elasticsearch.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DynamicTemplates {
    String mappingPath() default "";
}
