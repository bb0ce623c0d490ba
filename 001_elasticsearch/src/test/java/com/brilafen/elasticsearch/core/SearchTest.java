/*
 * Integration tests of the template's search methods, run over a City index of five documents that
 * start() saves once. Queries are built three ways: CriteriaWrapper builders through where(),
 * QueryCriteria, and SearchQuery with raw QueryBuilders. Results come back either as City objects
 * or as maps, which names() reduces to the name field. Every expected list follows from the five
 * saved cities. Only conditionsCombineWithAndAfterRefresh adds a sixth city, and it deletes that
 * city again at its end.
 */
package com.brilafen.elasticsearch.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brilafen.elasticsearch.annotations.Field;
import com.brilafen.elasticsearch.annotations.Id;
import com.brilafen.elasticsearch.annotations.Index;
import com.brilafen.elasticsearch.core.entity.FieldType;
import com.brilafen.elasticsearch.core.entity.Sort;
import com.brilafen.elasticsearch.core.lambda.LambdaFunction;
import com.brilafen.elasticsearch.core.query.CriteriaWrapper;
import com.brilafen.elasticsearch.core.query.LambdaHighlight;
import com.brilafen.elasticsearch.core.query.QueryCriteria;
import com.brilafen.elasticsearch.core.query.QueryWhere;
import com.brilafen.elasticsearch.core.query.SearchQuery;
import com.brilafen.elasticsearch.page.Page;
import com.brilafen.elasticsearch.stubs.ElasticsearchNode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SearchTest {

    /**
     * Shared by every test and set once in start().
     */
    static ElasticsearchTemplate template;

    @Index
    public static class City {
        @Id
        public String id;
        /**
         * keyword = true adds name.keyword, which the tests use for exact matches, while name
         * itself is analyzed text.
         */
        @Field(type = FieldType.text, keyword = true)
        public String name;
        /**
         * Mapped as keyword, so a term on country matches "NO" or "FR" exactly.
         */
        @Field(type = FieldType.keyword)
        public String country;
        @Field(type = FieldType.Integer)
        public Integer population;

        public City() {
        }

        City(String id, String name, String country, Integer population) {
            this.id = id;
            this.name = name;
            this.country = country;
            this.population = population;
        }

        /**
         * The getters are passed as method references in sorting, source filtering and
         * highlighting, where they are expected to stand for name and population.
         */
        public String getName() {
            return name;
        }

        public Integer getPopulation() {
            return population;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        template = ClusterTest.template(ElasticsearchNode.startOnFreePort());
        template.createIndex(City.class);
        // Sorted by population the cities are Bergen 285, Nice 340, Lyon 515, Oslo 700 and Paris
        // 2100. Every expected order in these tests follows from this.
        template.save(Arrays.asList(new City("c1", "Oslo", "NO", 700), new City("c2", "Bergen", "NO", 285),
                new City("c3", "Paris", "FR", 2100), new City("c4", "Lyon", "FR", 515), new City("c5", "Nice", "FR", 340)));
    }

    /**
     * Starts a builder preset with City and one condition. Callers add paging, sorting or source
     * filtering before build().
     */
    static CriteriaWrapper.Builder where(QueryWhere where) {
        return CriteriaWrapper.builder().entityClass(City.class).queryWhere(where);
    }

    /**
     * Accepts entities or maps, since find returns either, and reduces each to its name. A map
     * without a name key gives null.
     */
    static List<String> names(List<?> cities) {
        return cities.stream().map(city -> city instanceof City ? ((City) city).name : (String) ((Map<?, ?>) city).get("name"))
                .collect(Collectors.toList());
    }

    @Test
    void entitiesAndMaps() {
        QueryWhere france = new QueryWhere().equal("country", "FR");
        // match runs against the analyzed text, so lowercase "paris" finds Paris.
        City paris = template.get(where(new QueryWhere().match("name", "paris")).build(), City.class);
        assertEquals("c3", paris.id);
        // No city is Swedish, so get returns null instead of failing.
        assertNull(template.get(new QueryCriteria().queryWhere(new QueryWhere().equal("country", "SE")), City.class));
        assertEquals(3, template.<City>find(where(france).build(), City.class).size());
        // Without a result class, find returns maps, which names() reads by key. Only Paris has
        // more than 1000.
        assertEquals(Arrays.asList("Paris"), names(template.find(new QueryCriteria().entityClass(City.class)
                .queryWhere(new QueryWhere().greaterThan("population", 1000)))));
        assertEquals(3, template.find(where(france).build()).size());
        assertEquals(2, template.find(new QueryCriteria().queryWhere(new QueryWhere().equal("country", "NO")), City.class).size());
        // Results follow the order of the ids given.
        assertEquals(Arrays.asList("Oslo", "Paris"), names(template.findByIds(City.class, Arrays.asList("c1", "c3"))));
        assertEquals(5, template.findAll(City.class).size());
        assertEquals("Paris", template.findAll(City.class, new Sort().desc("population")).get(0).name);
        SearchQuery norway = SearchQuery.builder().indices("city").queryBuilder(QueryBuilders.termQuery("country", "NO")).build();
        assertEquals(2, template.queryForList(norway).size());
    }

    @Test
    void pagesAndCounts() {
        // Pages count from 1: page 1 of size 2 holds two cities, while the total still counts all
        // five.
        Page<City> page = template.findByPage(where(new QueryWhere()).page(1, 2).build(), City.class);
        assertEquals(5, page.getTotal());
        assertEquals(2, page.getList().size());
        assertEquals(5, template.findByPage(new QueryCriteria().entityClass(City.class).page(2, 4)).getTotal());
        // Page 2 of size 4 holds what remains after the first four, 5 - 4 = 1.
        assertEquals(1, template.findByPage(new QueryCriteria().entityClass(City.class).page(2, 4), City.class).getList().size());
        assertEquals(3, template.findByPage(where(new QueryWhere().equal("country", "FR")).build()).getTotal());
        Page<?> asked = new Page<>();
        asked.setPageNum(3);
        asked.setPageSize(2);
        // Ascending by population, page 3 of size 2 holds only the fifth city, Paris.
        assertEquals("Paris", template.findByPage(City.class, asked, new Sort().asc("population")).getList().get(0).name);
        assertEquals(1, template.findByPage(City.class, asked).getList().size());
        asked.setPageNum(1);
        assertEquals(2, template.queryForPage(SearchQuery.builder().indices("city").page(asked).build()).getList().size());
        assertEquals(5, template.count(City.class));
        assertEquals(3, template.count(where(new QueryWhere().equal("country", "FR")).build()));
        assertEquals(2, template.count(CriteriaWrapper.builder().queryWhere(new QueryWhere().equal("country", "NO")).build(), City.class));
        // Only Bergen (285) is below 300, and the other four are above it, since neither bound
        // includes 300.
        assertEquals(1, template.count(new QueryCriteria().queryWhere(new QueryWhere().lessThan("population", 300)), City.class));
        assertEquals(4, template.count(new QueryCriteria().indices("city").queryWhere(new QueryWhere().greaterThan("population", 300))));
        assertEquals(2, template.count(SearchQuery.builder().indices("city").queryBuilder(QueryBuilders.termQuery("country", "NO")).build()));
    }

    @Test
    void pagingSortAndOrderBy() {
        CriteriaWrapper.Builder all = where(new QueryWhere());
        // Ascending, page 2 of size 2 skips Bergen and Nice and returns Lyon and Oslo.
        assertEquals(Arrays.asList("Lyon", "Oslo"), names(template.find(all.page(2, 2).orderByAsc("population").build())));
        // startPage takes an offset rather than a page number: from 1 with size 3 skips only
        // Bergen, giving Nice, Lyon and Oslo.
        assertEquals(Arrays.asList("Nice", "Lyon", "Oslo"), names(template.find(where(new QueryWhere()).startPage(1, 3)
                .orderByAsc(City::getPopulation).build())));
        // The Sort applies first, so country decides and population orders within it: FR 2100,
        // 515, 340, then NO 700, 285.
        assertEquals(Arrays.asList("Paris", "Lyon", "Nice", "Oslo", "Bergen"), names(template.find(where(new QueryWhere())
                .sort(new Sort().asc("country")).orderByDesc("population").build())));
        assertEquals("Oslo", names(template.find(where(new QueryWhere()).orderByDesc(City::getPopulation).build())).get(1));
    }

    @Test
    @SuppressWarnings("unchecked")
    void sourceFilteringAndMapping() {
        // Includes name and country but excludes country, so only name is left.
        Map<String, Object> oslo = template.find(where(new QueryWhere().equal("name.keyword", "Oslo"))
                .query(new String[]{"name", "country"}, "country").build()).get(0);
        assertEquals(1, oslo.size());
        LambdaFunction<City, Object>[] name = new LambdaFunction[]{(LambdaFunction<City, Object>) City::getName};
        assertEquals(1, template.find(where(new QueryWhere().equal("name.keyword", "Oslo")).query(name).build()).get(0).size());
        // "*" with country excluded is expected to leave three entries.
        assertEquals(3, template.find(new QueryCriteria().entityClass(City.class).query("*", "country")).get(0).size());
        // mapping returns name under the key town and leaves no name key.
        Map<String, Object> mapped = template.find(where(new QueryWhere().equal("name.keyword", "Oslo")).mapping("town", "name").build()).get(0);
        assertEquals("Oslo", mapped.get("town"));
        assertNull(mapped.get("name"));
    }

    @Test
    void highlightFragments() {
        QueryWhere paris = new QueryWhere().match("name", "Paris");
        // With a highlight, the returned name is the fragment, with the default <em> tags around
        // the match.
        assertEquals("<em>Paris</em>", template.<City>find(where(paris).highlightBuilder(new HighlightBuilder().field("name")).build(),
                City.class).get(0).name);
        // Tags set through the lambda form replace the defaults with [ and ].
        assertEquals("[Paris]", names(template.find(where(paris).highlight(new LambdaHighlight().field(City::getName)
                .preTags("[").postTags("]")).build())).get(0));
    }

    @Test
    void scrollReadsEveryMatch() {
        // Scrolling in batches of two still gathers all five cities.
        assertEquals(5, template.find(where(new QueryWhere()).scroll(TimeValue.timeValueMinutes(1), 2).build()).size());
        // Expects all three French cities back.
        assertEquals(3, template.find(new QueryCriteria().entityClass(City.class).scrollPage(60000, 1)
                .queryWhere(new QueryWhere().equal("country", "FR"))).size());
    }

    @Test
    void conditionsCombineWithAndAfterRefresh() throws Exception {
        // Indexed through the raw client, bypassing the template, so nothing has refreshed the
        // index for it yet.
        template.getClient().index(new IndexRequest("city").id("c6").source("{\"name\":\"Metz\",\"country\":\"FR\",\"population\":120}",
                org.elasticsearch.common.xcontent.XContentType.JSON), RequestOptions.DEFAULT);
        // The two queryWhere conditions combine with AND: FR and 100 < population < 600 leave Metz
        // 120, Nice 340 and Lyon 515. The test relies on isRefresh to see Metz.
        List<City> found = template.find(where(new QueryWhere().equal("country", "FR")).queryWhere(new QueryWhere().lessThan("population", 600)
                .greaterThan("population", 100)).isRefresh(true).trackTotalHits(true).orderByAsc("population").build(), City.class);
        assertEquals(Arrays.asList("Metz", "Nice", "Lyon"), names(found));
        // Removed so that the other tests still find five cities.
        template.delete(City.class, "c6");
    }
}
