/*
 * Builds an index mapping or sends one. The class constructor derives the mapping from the field
 * annotations of the entity class when the executor is built. mappingFor collects properties
 * through propertiesFor, which walks the class and its superclasses and recurses into @Child
 * fields, and it adds dynamic templates read from a class-path resource. putOptions turns each
 * @Field into Elasticsearch mapping keys. doExecute then either passes the mapping and any
 * @Setting resource to an IndexExecutor that creates the index, or puts the mapping on an existing
 * index, using the typed request only when a type is set.
 */
package com.brilafen.elasticsearch.core.executor;

import com.alibaba.fastjson.JSON;
import com.brilafen.elasticsearch.annotations.Child;
import com.brilafen.elasticsearch.annotations.DynamicTemplates;
import com.brilafen.elasticsearch.annotations.Field;
import com.brilafen.elasticsearch.annotations.Setting;
import com.brilafen.elasticsearch.annotations.Transient;
import com.brilafen.elasticsearch.core.client.RestHighLevelClientBulider;
import com.brilafen.elasticsearch.core.entity.FieldType;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;
import com.brilafen.elasticsearch.core.lambda.LambdaSupplier;
import com.brilafen.elasticsearch.util.Asserts;
import com.brilafen.elasticsearch.util.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.indices.PutMappingRequest;
import org.elasticsearch.common.io.Streams;

/**
 * Mapping executor: the mapping of an entity class from its annotations, at index creation or
 * put on an existing index, or a mapping given as JSON text or a Map.
 */
public class MappingExecutor extends AbstractExecutor<Boolean> {

    /**
     * clazz and createIndex are set only by the class constructor. The other constructor leaves
     * createIndex false, so it always puts the mapping.
     */
    private Class<?> clazz;
    private boolean createIndex;
    private String indexName;
    private String type;
    /**
     * Holds either the Map built from annotations or a caller's JSON text or Map;
     * IndexExecutor.toMap converts it when it is sent.
     */
    private Object mapping;

    /**
     * createIndex true creates the class's index with its settings and mapping; false puts the
     * mapping on the existing index.
     */
    public MappingExecutor(LambdaSupplier<RestHighLevelClientBulider> client, Class<?> clazz, boolean createIndex) {
        super(client);
        this.clazz = clazz;
        this.createIndex = createIndex;
        this.indexName = DocumentExecutor.persistentEntity(clazz).getIndexName();
        // The mapping is computed here, so a missing resource or bad annotation surfaces when the
        // executor is built, not when it runs.
        this.mapping = mappingFor(clazz);
    }

    /**
     * The type is sent only when it is given.
     */
    public MappingExecutor(LambdaSupplier<RestHighLevelClientBulider> client, String indexName, String type, Object mapping) {
        super(client);
        this.indexName = indexName;
        this.type = type;
        this.mapping = mapping;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Boolean doExecute() throws ElasticsearchException {
        if (createIndex) {
            Setting setting = clazz.getAnnotation(Setting.class);
            // The settings are read as JSON text from the resource path given by @Setting; without
            // the annotation, or with a blank path, the index is created without settings.
            String settings = setting == null || Strings.isBlank(setting.settingPath()) ? null : resource(clazz, setting.settingPath());
            // The nested executor gets this executor's client supplier, and its result and
            // exceptions come back unchanged.
            return new IndexExecutor(this::getClient, indexName, settings, mapping).execute();
        }
        try {
            // A non-blank type selects the deprecated typed put-mapping request; otherwise the
            // typeless client request is used.
            if (Strings.isNotBlank(type)) {
                return client.indices().putMapping(new org.elasticsearch.action.admin.indices.mapping.put.PutMappingRequest(indexName)
                        .type(type).source(IndexExecutor.toMap(mapping)), RequestOptions.DEFAULT).isAcknowledged();
            }
            return client.indices().putMapping(new PutMappingRequest(indexName).source(IndexExecutor.toMap(mapping)), RequestOptions.DEFAULT).isAcknowledged();
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }

    /**
     * The properties of the class, and the dynamic templates of @DynamicTemplates.
     */
    private static Map<String, Object> mappingFor(Class<?> clazz) {
        Map<String, Object> mapping = new LinkedHashMap<>();
        mapping.put("properties", propertiesFor(clazz));
        DynamicTemplates templates = clazz.getAnnotation(DynamicTemplates.class);
        if (templates != null && Strings.isNotBlank(templates.mappingPath())) {
            // JSON.parse keeps the structure of the resource, array or object, under
            // dynamic_templates.
            mapping.put("dynamic_templates", JSON.parse(resource(clazz, templates.mappingPath())));
        }
        return mapping;
    }

    /**
     * Every field of the class and its superclasses but static, @Transient and ignored ones. A
     * field without a type is left to dynamic mapping; a @Child one gets the properties of its
     * child class.
     */
    private static Map<String, Object> propertiesFor(Class<?> clazz) {
        Map<String, Object> properties = new LinkedHashMap<>();
        // Walks up the class chain but stops before Object, visiting subclass fields first. When a
        // superclass field has the same mapped name, its entry replaces the subclass entry but
        // keeps the subclass's place in the LinkedHashMap.
        for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                Field annotation = field.getAnnotation(Field.class);
                // Static fields, @Transient fields and fields whose @Field sets ignoreField are
                // skipped before any mapping is built for them.
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                        || annotation != null && annotation.ignoreField()) {
                    continue;
                }
                Map<String, Object> property = new LinkedHashMap<>();
                // With no @Field, or with type Auto, no options are added, which leaves the field
                // to dynamic mapping unless it is a @Child.
                if (annotation != null && annotation.type() != FieldType.Auto) {
                    putOptions(property, annotation);
                }
                Child child = field.getAnnotation(Child.class);
                if (child != null) {
                    // The child class is childClass when that is anything but void; otherwise it
                    // is the field's element type. That class is then walked the same way to fill
                    // the nested properties.
                    property.put("properties", propertiesFor(child.childClass() != void.class ? child.childClass() : elementType(field)));
                }
                // Only fields that got a type or child properties are written.
                if (!property.isEmpty()) {
                    // A non-blank @Field name replaces the Java field name as the property key.
                    properties.put(annotation != null && Strings.isNotBlank(annotation.name()) ? annotation.name() : field.getName(), property);
                }
            }
        }
        return properties;
    }

    private static void putOptions(Map<String, Object> property, Field field) {
        FieldType type = field.type();
        // DateString becomes date, String_version_2 becomes text and Attachment becomes binary.
        // Any other FieldType is sent as its constant name in lower case, so those names must
        // match Elasticsearch type names.
        property.put("type", type == FieldType.DateString ? "date" : type == FieldType.String_version_2 ? "text"
                : type == FieldType.Attachment ? "binary" : type.name().toLowerCase());
        // Only values that differ from Elasticsearch's defaults are written: index and doc_values
        // when false, store and fielddata when true.
        if (!field.index()) {
            property.put("index", false);
        }
        if (field.store()) {
            property.put("store", true);
        }
        if (Strings.isNotBlank(field.indexAnalyzer())) {
            property.put("analyzer", field.indexAnalyzer());
        }
        if (!field.docValues()) {
            property.put("doc_values", false);
        }
        if (field.fieldData()) {
            property.put("fielddata", true);
        }
        if (Strings.isNotBlank(field.format())) {
            property.put("format", field.format());
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        // Both keyword and textAndKeyword add a keyword sub-field named keyword, and fields adds
        // one more under the name it gives. For example, fields "raw" with keyword true yields the
        // sub-fields keyword and raw.
        if (field.keyword() || field.textAndKeyword()) {
            fields.put("keyword", keyword());
        }
        if (Strings.isNotBlank(field.fields())) {
            fields.put(field.fields(), keyword());
        }
        if (!fields.isEmpty()) {
            property.put("fields", fields);
        }
    }

    /**
     * Each call builds a new map, so no two sub-fields share one instance.
     */
    private static Map<String, Object> keyword() {
        Map<String, Object> keyword = new LinkedHashMap<>();
        keyword.put("type", "keyword");
        return keyword;
    }

    /**
     * The field's type, or the element type of a collection or an array.
     */
    private static Class<?> elementType(java.lang.reflect.Field field) {
        if (field.getType().isArray()) {
            return field.getType().getComponentType();
        }
        // For a parameterized collection, the first type argument is taken as the element class. A
        // raw collection falls back to the collection type itself, and a wildcard or type-variable
        // argument fails the cast.
        if (Collection.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return field.getType();
    }

    /**
     * A resource on the class path of the class, as text.
     */
    private static String resource(Class<?> clazz, String path) {
        // A leading slash is dropped because ClassLoader resource names carry none, so
        // "/mapping.json" and "mapping.json" load the same file.
        try (InputStream in = clazz.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path)) {
            // A missing resource fails the assert with its path rather than leaving a null stream.
            Asserts.notNull(in, "No resource " + path);
            // Read as UTF-8 text; try-with-resources closes the stream, and an IOException is
            // wrapped.
            return Streams.copyToString(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }
}
