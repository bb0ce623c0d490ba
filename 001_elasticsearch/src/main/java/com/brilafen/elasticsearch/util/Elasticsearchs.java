package com.brilafen.elasticsearch.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brilafen.elasticsearch.core.exception.ElasticsearchException;

import java.io.IOException;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.elasticsearch.client.Response;

public class Elasticsearchs {

    /**
     * The response body as text.
     */
    public static String responseEntity(Response response) {
        try {
            // Reads the whole body. An IOException is rethrown unchecked as
            // ElasticsearchException.
            return EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            throw new ElasticsearchException(e);
        }
    }

    /**
     * The JSON object with idName set to id, as text.
     */
    public static String toJsonWithId(String json, String idName, String id) {
        JSONObject object = JSON.parseObject(json);
        // Replaces any existing value under idName. The json must be an object.
        object.put(idName, id);
        return object.toJSONString();
    }

    /**
     * A document's source as the class, with the document id on the @Id property when the
     * source lacks it.
     */
    public static <T> T toEntity(Map<String, Object> source, String id, Class<T> clazz) {
        String idName = Beans.getIdName(clazz);
        if (idName != null) {
            // Only a key that is absent or mapped to null gets the id, so the source's own value
            // wins. The caller's map is changed in place.
            source.putIfAbsent(idName, id);
        }
        // The id goes in as text, and fastjson converts it to the @Id property's type.
        return new JSONObject(source).toJavaObject(clazz);
    }
}
