package com.brilafen.elasticsearch.core.transform;

import com.brilafen.elasticsearch.annotations.Index;
import com.brilafen.elasticsearch.core.entity.PersistentEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Index metadata of the classes annotated @Index, cached per class.
 */
public class DynamicEntity {

    /**
     * A concurrent map makes computeIfAbsent atomic, so each class maps to a single
     * PersistentEntity across threads.
     */
    private static final Map<Class<?>, PersistentEntity> ENTITIES = new ConcurrentHashMap<>();

    /**
     * The index is the class's simple name in lower case, the type _doc; null for a class
     * without @Index.
     */
    public static PersistentEntity getPersistentEntityFor(Class<?> clazz) {
        // Checked before the cache on every call, so a class without @Index is never stored.
        if (!clazz.isAnnotationPresent(Index.class)) {
            return null;
        }
        // Class Sale gives index "sale" and type "_doc".
        return ENTITIES.computeIfAbsent(clazz, type -> new PersistentEntity(type.getSimpleName().toLowerCase(), "_doc", true));
    }
}
