/*
 * Gets the template from the context that Spring Boot starts and runs each call in turn. An index
 * left by an earlier run is deleted first, so createIndex starts from empty and the four fruits
 * are the only documents. Closing the context through try-with-resources ends the program.
 */
package com.brilafen.elasticsearch.example;

import com.brilafen.elasticsearch.core.ElasticsearchTemplate;
import com.brilafen.elasticsearch.core.entity.cluster.ClusterHealth;
import com.brilafen.elasticsearch.core.query.CriteriaWrapper;
import com.brilafen.elasticsearch.core.query.QueryWhere;
import com.brilafen.elasticsearch.core.query.aggregations.AggregateBuilder;
import com.brilafen.elasticsearch.rest.boot.annotation.EnableElasticsearchRest;

import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the fruit index, saves, finds, counts and aggregates a few fruits against the node at
 * elasticsearch.rest.uris, prints what each step returned, and ends.
 */
@Configuration
@EnableElasticsearchRest
public class ExampleApplication {

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            ElasticsearchTemplate template = context.getBean(ElasticsearchTemplate.class);
            if (template.indexExist(Fruit.class)) {
                System.out.println("deleteIndex: " + template.deleteIndex(Fruit.class));
            }
            System.out.println("createIndex: " + template.createIndex(Fruit.class));
            System.out.println("save: " + template.save(Arrays.asList(new Fruit("1", "apple", "red", 3.0),
                    new Fruit("2", "cherry", "red", 9.5), new Fruit("3", "banana", "yellow", 2.0), new Fruit("4", "lemon", "yellow", 1.5))));
            // Red fruits by price descending, cherry 9.5 then apple 3.0. count uses the same
            // criteria and so reports those two.
            CriteriaWrapper red = CriteriaWrapper.builder().entityClass(Fruit.class)
                    .queryWhere(new QueryWhere().equal("color", "red")).orderByDesc("price").build();
            System.out.println("find red: " + template.find(red));
            System.out.println("count red: " + template.count(red));
            // Gives a terms bucket per color with its average price: red (3.0 + 9.5) / 2 = 6.25
            // and yellow (2.0 + 1.5) / 2 = 1.75.
            System.out.println("aggregate by color: " + template.aggregate(CriteriaWrapper.builder().entityClass(Fruit.class)
                    .aggregationCriteria(new AggregateBuilder().terms("color").avg("price")).build()));
            ClusterHealth health = template.getClusterHealth();
            System.out.println("cluster health: " + health.getClusterName() + " " + health.getStatus() + ", nodes " + health.getNumberOfNodes());
            // The client is closed inside the try, before the context itself closes.
            template.getClient().close();
        }
    }
}
