/*
 * Finds an entity's id field by scanning declared fields from the class up through its
 * superclasses, stopping at the first field carrying @Id. It reads or writes that field by
 * reflection. The public methods rescan on every call. A class with no @Id field counts as having
 * no id: the name and value lookups return null and setIdValue does nothing.
 */
package com.brilafen.elasticsearch.util;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.brilafen.elasticsearch.annotations.Id;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;

import java.lang.reflect.Field;

/**
 * Reads the @Id field of an entity class, superclasses included.
 */
public class Beans {

    public static String getIdName(Class<?> clazz) {
        Field field = getIdField(clazz);
        return field == null ? null : field.getName();
    }

    public static String getIdValue(Object entity) {
        Field field = getIdField(entity.getClass());
        if (field == null) {
            return null;
        }
        try {
            Object value = field.get(entity);
            // An id of any type comes back as its toString text, so an Integer 42 gives "42".
            return value == null ? null : value.toString();
        } catch (IllegalAccessException e) {
            throw new ElasticsearchException(e);
        }
    }

    /**
     * Sets the @Id field from the id text, converted to the field's type.
     */
    public static void setIdValue(Object entity, String id) {
        Field field = getIdField(entity.getClass());
        if (field == null) {
            return;
        }
        try {
            // fastjson's TypeUtils converts the text to the field's type, so "42" set on an
            // Integer id field stores 42.
            field.set(entity, TypeUtils.cast(id, field.getType(), ParserConfig.getGlobalInstance()));
        } catch (IllegalAccessException e) {
            throw new ElasticsearchException(e);
        }
    }

    private static Field getIdField(Class<?> clazz) {
        // Subclass fields are checked before superclass fields, so an @Id declared in a subclass
        // wins. Within one class the order is whatever getDeclaredFields returns, and the JDK
        // doesn't fix that order.
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class)) {
                    // Made accessible so that get and set reach private fields, which would
                    // otherwise throw IllegalAccessException.
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
