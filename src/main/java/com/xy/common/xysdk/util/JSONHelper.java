package com.xy.common.xysdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads JSON into beans.
 */
public class JSONHelper {

    /**
     * The JSON array json read as a collection of the given class (e.g. List) holding elements of
     * elementClass; null for null or empty input.
     */
    public static Object parseCollection(String json, Class<?> collectionClass, Class<?> elementClass) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return new Gson().fromJson(json, TypeToken.getParameterized(collectionClass, elementClass).getType());
    }
}
