/*
 * Inherited runtime type annotation with a single settingPath string that defaults to empty and is
 * also read from subclasses.
 */
package com.brilafen.elasticsearch.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Setting {

    String settingPath() default "";
}
