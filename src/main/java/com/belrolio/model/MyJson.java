package com.belrolio.model;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Thin wrappers around json-simple objects and arrays, so parsers can take one type.
 */
public class MyJson {

    public static class MyJsonObject {
        public final JSONObject simpleJsonObject;

        public MyJsonObject(JSONObject simpleJsonObject) {
            this.simpleJsonObject = simpleJsonObject;
        }

        /**
         * Null when the key is missing or its value is not an array.
         */
        public MyJsonArray getByKey2(String key) {
            // A missing key and a non-array value both give null, so callers must check.
            Object value = simpleJsonObject.get(key);
            if (value instanceof JSONArray) {
                return new MyJsonArray((JSONArray) value);
            }
            return null;
        }
    }

    public static class MyJsonArray {
        public final JSONArray simpleJsonArray;

        public MyJsonArray(JSONArray simpleJsonArray) {
            this.simpleJsonArray = simpleJsonArray;
        }

        public int getLength() {
            return simpleJsonArray.size();
        }

        public MyJsonObject getByIndex(int index) {
            // Casts without a check: a non-object element throws ClassCastException, and an index
            // out of range throws IndexOutOfBoundsException.
            return new MyJsonObject((JSONObject) simpleJsonArray.get(index));
        }
    }
}
