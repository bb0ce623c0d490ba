/*
 * Runtime field annotation carrying per-property mapping options: a name, indexing and storing
 * flags, an analyzer, doc values, a multi-field definition, a format and a FieldType. By default a
 * field is indexed, has doc values, is not stored and is typed Auto; the string options default to
 * empty and every other flag to false.
 */
package com.brilafen.elasticsearch.annotations;

import com.brilafen.elasticsearch.core.entity.FieldType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Field {
    /**
     * 是否是索引字段
     */
    boolean index() default true;

    String name() default "";

    boolean store() default false;

    String indexAnalyzer() default "";

    boolean docValues() default true;

    /**
     * multi field
     */
    String fields() default "";

    boolean fieldData() default false;

    String format() default "";

    boolean ignoreField() default false;

    boolean nullValue() default false;

    boolean keyword() default false;

    @Deprecated
    boolean textAndKeyword() default false;

    boolean normalizer() default false;

    FieldType type() default FieldType.Auto;

}
