/*
 * Each annotation tells the template how to map its field when the index is created. name becomes
 * text with a keyword subfield, color a keyword so the example can match and group it exactly, and
 * price a double for sorting and averaging. A public no-arg constructor and a full set of getters
 * and setters sit beside the all-field constructor the example uses.
 */
package com.brilafen.elasticsearch.example;

import com.brilafen.elasticsearch.annotations.Field;
import com.brilafen.elasticsearch.annotations.Id;
import com.brilafen.elasticsearch.annotations.Index;
import com.brilafen.elasticsearch.core.entity.FieldType;

/**
 * The documents of the index "fruit".
 */
@Index
public class Fruit {
    /**
     * Supplies the document id, "1" to "4" in the example.
     */
    @Id
    private String id;
    @Field(type = FieldType.text, keyword = true)
    private String name;
    @Field(type = FieldType.keyword)
    private String color;
    /**
     * Double, so the example can sort on price and average it per color.
     */
    @Field(type = FieldType.Double)
    private Double price;

    public Fruit() {
    }

    public Fruit(String id, String name, String color, Double price) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
