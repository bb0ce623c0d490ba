/*
 * Integration tests that start one embedded Elasticsearch node, build an ElasticsearchTemplate
 * against it and create the book index from the annotated Book class. They then check how
 * annotations become mappings and settings, how indices are created, closed, reopened and deleted,
 * and how documents are saved, read, counted, updated and deleted. start() runs once before any
 * test and fills the two static fields that every test reads. All tests share the book index, so
 * documentsSavedReadCountedAndDeleted counts relative to the count it finds at its start, because
 * other tests may already have saved books there.
 */
package com.brilafen.elasticsearch.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brilafen.elasticsearch.annotations.Child;
import com.brilafen.elasticsearch.annotations.DynamicTemplates;
import com.brilafen.elasticsearch.annotations.Field;
import com.brilafen.elasticsearch.annotations.Id;
import com.brilafen.elasticsearch.annotations.Index;
import com.brilafen.elasticsearch.annotations.Setting;
import com.brilafen.elasticsearch.annotations.Transient;
import com.brilafen.elasticsearch.core.entity.FieldType;
import com.brilafen.elasticsearch.core.query.DeleteQuery;
import com.brilafen.elasticsearch.core.query.DocumentQuery;
import com.brilafen.elasticsearch.core.query.IndexSettings;
import com.brilafen.elasticsearch.core.query.UpdateQuery;
import com.brilafen.elasticsearch.stubs.ElasticsearchNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.script.Script;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DocumentTest {

    /**
     * Shared by all tests and null until start() has run.
     */
    static ElasticsearchTemplate template;
    /**
     * The "mappings" object of the book index, parsed once right after creation, so fields that
     * putMapping adds later never show up in it.
     */
    static JSONObject mappings;

    public static class Item {
        @Id
        public String id;
        public static String shelf = "A";
    }

    /**
     * The settings path has no leading slash and the templates path has one. The tests expect both
     * files to load, giving number_of_replicas "0" and a first dynamic template named strings that
     * maps to keyword.
     */
    @Index
    @Setting(settingPath = "book-settings.json")
    @DynamicTemplates(mappingPath = "/book-templates.json")
    public static class Book extends Item {
        /**
         * keyword = true adds a keyword subfield, queried later as title.keyword, and
         * indexAnalyzer appears in the mapping as analyzer.
         */
        @Field(type = FieldType.text, keyword = true, indexAnalyzer = "standard")
        public String title;
        /**
         * name renames the mapped field, so the mapping holds page_count and no pages entry.
         */
        @Field(type = FieldType.Integer, store = true, index = false, name = "page_count")
        public Integer pages;
        /**
         * DateString is expected to map to the date type with the given format and doc_values
         * false.
         */
        @Field(type = FieldType.DateString, format = "yyyy-MM-dd", docValues = false)
        public String published;
        /**
         * Expected as text with fielddata true and one keyword subfield named raw.
         */
        @Field(type = FieldType.String_version_2, fieldData = true, fields = "raw")
        public String blurb;
        /**
         * Attachment is expected to map to binary.
         */
        @Field(type = FieldType.Attachment)
        public String cover;
        /**
         * ignoreField keeps this field out of the mapping even though it has a type.
         */
        @Field(ignoreField = true, type = FieldType.keyword)
        public String ignored;
        @Field
        public String auto;
        @Transient
        public String note;
        @Child
        public List<Chapter> chapters;

        public Book() {
        }

        /**
         * Leaves every other field null. A null id makes save generate one, and the update test
         * expects null fields to leave stored values unchanged.
         */
        Book(String id, String title, Integer pages) {
            this.id = id;
            this.title = title;
            this.pages = pages;
        }
    }

    public static class Chapter {
        @Field(type = FieldType.keyword)
        public String name;
    }

    @BeforeAll
    static void start() throws Exception {
        template = ClusterTest.template(ElasticsearchNode.startOnFreePort());
        // Reads mapping, settings and dynamic templates from Book's annotations, and must succeed
        // before any test runs.
        assertTrue(template.createIndex(Book.class));
        // getMapping returns the index mapping as JSON text, and only its mappings object is kept.
        mappings = JSON.parseObject(template.getMapping("book")).getJSONObject("mappings");
    }

    @Test
    void indexFromTheClassHoldsTheAnnotatedMapping() {
        JSONObject properties = mappings.getJSONObject("properties");
        assertMapping("{'type':'text','analyzer':'standard','fields':{'keyword':{'type':'keyword'}}}", properties, "title");
        assertMapping("{'type':'integer','store':true,'index':false}", properties, "page_count");
        assertMapping("{'type':'date','doc_values':false,'format':'yyyy-MM-dd'}", properties, "published");
        assertMapping("{'type':'text','fields':{'raw':{'type':'keyword'}},'fielddata':true}", properties, "blurb");
        assertMapping("{'type':'binary'}", properties, "cover");
        assertMapping("{'properties':{'name':{'type':'keyword'}}}", properties, "chapters");
        // Settings come back as strings, so the replica count is matched as "0", not 0.
        assertTrue(template.getSettings("book").contains("\"number_of_replicas\":\"0\""));
        // Three putMapping forms are tried: from the class, from JSON text, and from a map with a
        // type name. Each is expected to be acknowledged, including the empty properties map.
        assertTrue(template.putMapping(Book.class));
        assertTrue(template.putMapping("book", "{\"properties\":{\"extra\":{\"type\":\"long\"}}}"));
        assertTrue(template.putMapping("book", "_doc", Collections.singletonMap("properties", Collections.emptyMap())));
    }

    /**
     * Expected JSON is written with single quotes, which are turned into double quotes before
     * parsing. JSONObject equality ignores key order but fails on any extra or missing key, so
     * "{'type':'binary'}" must equal the cover mapping exactly. The field name serves as the
     * failure message.
     */
    static void assertMapping(String expected, JSONObject properties, String name) {
        assertEquals(JSON.parseObject(expected.replace('\'', '"')), properties.getJSONObject(name), name);
    }

    @Test
    void mappingRules() {
        // superclass, static, ignored, Auto, @Transient fields
        for (String left : new String[]{"id", "shelf", "ignored", "auto", "note", "pages"}) {
            // pages is listed because its mapping sits under page_count instead.
            assertFalse(mappings.getJSONObject("properties").containsKey(left), left);
        }
        assertEquals("keyword", mappings.getJSONArray("dynamic_templates").getJSONObject(0).getJSONObject("strings")
                .getJSONObject("mapping").getString("type"));
    }

    @Test
    void indexSettingsOpenCloseAndStatus() {
        // Builds an index with an alias, 2 shards, 0 replicas, a result window of 500 and a 5s
        // refresh interval, each read back below as a string.
        assertTrue(template.createIndexSettings(IndexSettings.builder().indexName("shelf").alias("shelves").shards(2)
                .replicas(0).maxResult(500).refreshInterval("5s").build()));
        String settings = template.getSettings("shelf");
        assertTrue(settings.contains("\"number_of_shards\":\"2\"") && settings.contains("\"max_result_window\":\"500\"")
                && settings.contains("\"refresh_interval\":\"5s\""), settings);
        assertTrue(template.existsAlias("shelves", "shelf"));
        assertTrue(template.close("shelf"));
        // status reports the state as the plain words "close" and "open".
        assertEquals("close", template.status("shelf"));
        assertTrue(template.open("shelf"));
        assertEquals("open", template.status("shelf"));
        assertTrue(template.flush("shelf") && template.clearCache("shelf") && template.flush(Book.class));
        assertTrue(template.createSettings("rack", "{\"number_of_shards\":3}"));
        assertTrue(template.getSettings("rack").contains("\"number_of_shards\":\"3\""));
        // Deletes both indices in one call, after which the book index must still exist.
        assertTrue(template.deleteIndex("shelf", "rack"));
        assertFalse(template.indexExist("shelf"));
        assertTrue(template.indexExist(Book.class));
    }

    @Test
    void documentsSavedReadCountedAndDeleted() {
        long before = template.count(Book.class);
        // Saved with a null id, the returned entity carries the generated id.
        Book saved = template.save(new Book(null, "Dune", 412));
        assertNotNull(saved.id);
        assertEquals("Dune", template.get(saved.id, Book.class).title);
        assertEquals(412, template.getOne(saved).get().pages);
        // Saving a list returns how many documents were written.
        assertEquals(2, template.save(Arrays.asList(new Book("d1", "Emma", 300), new Book("d2", "Ulysses", 730))));
        // The test expects all three saves to be counted right away, with no explicit refresh.
        assertEquals(before + 3, template.count(Book.class));
        assertTrue(template.exists(Book.class, "d1"));
        // Deleting returns the number removed: 1 the first time, then 0 once the document is gone,
        // after which get returns null.
        assertEquals(1, template.delete(saved));
        assertEquals(0, template.delete(saved));
        assertNull(template.get(saved));
        assertEquals(1, template.delete(Book.class, "d1"));
        // Only existing ids count: d2 is removed and "missing" adds nothing, giving 1.
        assertEquals(1, template.deleteByIds(Book.class, Arrays.asList("d2", "missing")));
        template.save(Arrays.asList(new Book("d3", "Ivanhoe", 1), new Book("d4", "Ivanhoe", 2), new Book("d5", "Kim", 3), new Book("d6", "Kim", 4)));
        // The term on title.keyword matches the exact title, so d3 and d4 (both Ivanhoe) go and
        // the two Kim books stay.
        assertEquals(2, template.delete(DeleteQuery.builder().index("book").query(QueryBuilders.termQuery("title.keyword", "Ivanhoe")).build()));
        assertEquals(1, template.delete("book", "d5"));
        assertEquals(1, template.delete("book", "_doc", "d6"));
        // Every document this test saved is gone again, so the count is back where it started.
        assertEquals(before, template.count(Book.class));
    }

    @Test
    void documentsUpdatedInEachForm() {
        template.save(Arrays.asList(new Book("u1", "Draft", 10), new Book("u2", "Draft", 20)));
        // Only non-null fields are expected to change: the title becomes Final while pages stays
        // 10.
        assertEquals("Final", template.update(new Book("u1", "Final", null)).title);
        assertEquals(10, template.get("u1", Book.class).pages);
        // The id given as the first argument replaces the entity's null id, and the returned
        // entity carries it.
        assertEquals("u2", template.update("u2", new Book(null, "Second", null)).id);
        assertEquals(2, template.update(Arrays.asList(new Book("u1", "One", null), new Book("u2", "Two", null))));
        // An empty list updates nothing and returns 0.
        assertEquals(0, template.update(Collections.<Book>emptyList()));
        assertEquals("Two", template.get("u2", Book.class).title);
        // u3 doesn't exist yet, so with doUpsert the partial doc creates it and the status is 201.
        // In the bulk call below it already exists.
        UpdateQuery upsert = UpdateQuery.builder().id("u3").clazz(Book.class).doUpsert(true)
                .updateRequest(new UpdateRequest().doc("{\"title\":\"New\"}", org.elasticsearch.common.xcontent.XContentType.JSON)).build();
        assertEquals(201, template.update(upsert).getStatus());
        // The script adds 5 to the stored pages, so u1 goes from 10 to 15 after the refresh, and
        // the bulk run applies it again to reach 20.
        UpdateQuery script = UpdateQuery.builder().id("u1").indexName("book").type("_doc")
                .updateRequest(new UpdateRequest().script(new Script("ctx._source.pages += 5"))).build();
        assertEquals(200, template.update(script).getStatus());
        template.refresh("book");
        assertEquals(15, template.get("u1", Book.class).pages);
        // Sends the same script and upsert again in one bulk request, and each counts, giving 2.
        assertEquals(2, template.bulkUpdate(Arrays.asList(script, upsert)));
        template.refresh(Book.class);
        assertEquals(20, template.get("u1", Book.class).pages);
    }

    @Test
    void rawDocuments() {
        // document returns the id of the document it indexed, here the given r1.
        assertEquals("r1", template.document(DocumentQuery.builder().indexName("raw").id("r1").source("{\"a\":1}").build()));
        // The first query has no id, so one is generated. The second reuses r1 and replaces its
        // source with a = 3, and both count toward the 2.
        assertEquals(2, template.bulkDocument(Arrays.asList(DocumentQuery.builder().indexName("raw").source(Collections.singletonMap("a", 2)).build(),
                DocumentQuery.builder().indexName("raw").type("_doc").id("r1").source("{\"a\":3}").build())));
        template.refresh("raw");
        assertTrue(template.indices("raw").contains("raw"));
        // raw has no predefined mapping, so the integer field a is expected to get a dynamic long
        // mapping.
        assertTrue(template.getMapping("raw").contains("\"a\":{\"type\":\"long\"}"));
    }
}
