/*
 * Field data type constants; Field.type() defaults to the Auto constant.
 */
package com.brilafen.elasticsearch.core.entity;

/**
 * FieldType enum
 */
public enum FieldType {
    Integer, Long, Date, Float, Double, Boolean, Object, Auto, Nested, Ip, text, Attachment, DateString, String_version_2,keyword
}
