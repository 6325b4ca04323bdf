package com.belrolio.util;

import org.json.JSONObject;

/**
 * The ParseJsonUtil helpers for org.json objects: a missing key, a JSON null or a value of the
 * wrong type yields the default.
 */
public class ParseJsonUtil2 {

  private ParseJsonUtil2() {

  }

  public static String extractString(String key, String def, JSONObject json) {
    String result = def;
    try {
      // A null json throws here and so yields the default.
      if (json.has(key) && !json.isNull(key)) {
        // A number under the key is not turned into text; the cast fails and the default stays.
        result = (String) json.get(key);
      }
    } catch(Exception e) {
      // missing json or non-string value yields the default
    }
    return result;
  }

  public static long extractLong(String key, long def, JSONObject json) {
    long result = def;
    try {
      if (json.has(key) && !json.isNull(key)) {
        // A numeric string fails the cast and yields the default. A fraction is cut: 2.9 becomes
        // 2.
        result = ((Number) json.get(key)).longValue();
      }
    } catch(Exception e) {
      // missing json or non-number value yields the default
    }
    return result;
  }

  public static double extractDouble(String key, double def, JSONObject json) {
    double result = def;
    try {
      if (json.has(key) && !json.isNull(key)) {
        result = ((Number) json.get(key)).doubleValue();
      }
    } catch(Exception e) {
      // missing json or non-number value yields the default
    }
    return result;
  }

  /**
   * Null when the key is missing or its value is not an object.
   */
  public static JSONObject extractJSONObject(String key, JSONObject json) {
    JSONObject result = null;
    try {
      // optJSONObject already gives null for a missing key or another type; the catch covers only
      // a null json.
      result = json.optJSONObject(key);
    } catch(Exception e) {
      // missing json yields null
    }
    return result;
  }
}
