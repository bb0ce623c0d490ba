/*
 * Mutable holder for one aggregation bucket: its key as a number and as a string, plus its
 * document count. The number and the count are typed Object, so any numeric form fits.
 */
package com.brilafen.elasticsearch.core.entity.aggregate;

public class BucketEntity {
    private Object keyAsNumber;
    private Object docCount;
    private String keyAsString;

    /**
     * The string constants spell this holder's property names for use as map keys; bUCKETS names a
     * buckets entry rather than a field.
     */
    public final static String bUCKETS = "buckets";
    public final static String DOC_COUNT = "docCount";
    public final static String KEY_AS_STRING = "keyAsString";
    public final static String KEY_AS_NUMBER = "keyAsNumber";

    public Object getKeyAsNumber() {
        return keyAsNumber;
    }

    public void setKeyAsNumber(Object keyAsNumber) {
        this.keyAsNumber = keyAsNumber;
    }

    public Object getDocCount() {
        return docCount;
    }

    public void setDocCount(Object docCount) {
        this.docCount = docCount;
    }

    public String getKeyAsString() {
        return keyAsString;
    }

    public void setKeyAsString(String keyAsString) {
        this.keyAsString = keyAsString;
    }

    @Override
    public String toString() {
        return "BucketEntity{" +
                "keyAsNumber=" + keyAsNumber +
                ", docCount=" + docCount +
                ", keyAsString='" + keyAsString + '\'' +
                '}';
    }


}
