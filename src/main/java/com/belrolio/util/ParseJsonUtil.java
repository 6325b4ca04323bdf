package com.belrolio.util;

import com.belrolio.model.MyJson;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ParseJsonUtil {
  
  private static final String tag = "ParseJsonUtil";

  /**
   * Static helpers only, so instances are never created.
   */
  private ParseJsonUtil() {

  }
  
  /**
   * Callers must check for null, since any parse failure is swallowed.
   */
  public static JSONObject parseStringToJSON(String source) {
    JSONParser parser = new JSONParser();
    JSONObject json = null;
    try {
      json = (JSONObject) parser.parse(source);
    } catch (Exception e) {
      // invalid or non-object input yields null
    }
    return json;
  }

  public static String extractString(String key, JSONObject json) {
    String result = null;
    try {
      result = (String) json.get(key);
    } catch(Exception e) {
      // missing json or non-string value yields null
    }
    return result;
  }
  
  /**
   * An absent key or a JSON null value returns null, not def, because get returns null and the
   * cast succeeds. The default applies only when json is null or the value is not a String.
   */
  public static String extractString(String key, String def, JSONObject json) {
    String result = def;
    try {
      result = (String) json.get(key);
    } catch(Exception e) {
      // missing json or non-string value yields the default
    }
    return result;
  }

  public static String extractString(String key, MyJson.MyJsonObject json) {
    return extractString(key, json == null ? null : json.simpleJsonObject);
  }

  /**
   * A missing key, a JSON null or a non-number value returns def.
   */
  public static int extractInt(String key, int def, JSONObject json) {
    int result = def;
    try {
      Object value = json.get(key);
      if (value != null) {
        result = ((Number) value).intValue();
      }
    } catch(Exception e) {
      // missing json or non-number value yields the default
    }
    return result;
  }

  public static int extractInt(String key, int def, MyJson.MyJsonObject json) {
    return extractInt(key, def, json == null ? null : json.simpleJsonObject);
  }

  public static long extractLong(String key, long def, JSONObject json) {
    long result = def;
    try {
      Object value = json.get(key);
      if (value != null) {
        result = ((Number) value).longValue();
      }
    } catch(Exception e) {
      // missing json or non-number value yields the default
    }
    return result;
  }

  public static double extractDouble(String key, double def, JSONObject json) {
    double result = def;
    try {
      Object value = json.get(key);
      if (value != null) {
        result = ((Number) value).doubleValue();
      }
    } catch(Exception e) {
      // missing json or non-number value yields the default
    }
    return result;
  }

  public static boolean extractBoolean(String key, boolean def, JSONObject json) {
    boolean result = def;
    try {
      Object value = json.get(key);
      if (value != null) {
        result = (Boolean) value;
      }
    } catch(Exception e) {
      // missing json or non-boolean value yields the default
    }
    return result;
  }

  /**
   * Same as extractBoolean with the default false.
   */
  public static boolean extractBoolean1(String key, JSONObject json) {
    return extractBoolean(key, false, json);
  }

  /**
   * Null when the key is missing or its value is not an array; non-string entries are skipped.
   */
  public static ArrayList<String> extractStringArray(String key, JSONObject json) {
    ArrayList<String> result = null;
    try {
      JSONArray jsonArray = (JSONArray) json.get(key);
      if (jsonArray != null) {
        result = new ArrayList<String>();
        for (Object entry : jsonArray) {
          if (entry instanceof String) {
            result.add((String) entry);
          }
        }
      }
    } catch(Exception e) {
      // missing json or non-array value yields null
    }
    return result;
  }

  public static ArrayList<String> extractStringArray(String key, MyJson.MyJsonObject json) {
    return extractStringArray(key, json == null ? null : json.simpleJsonObject);
  }

  /**
   * The nested object under key, wrapped; null when it is missing or not an object.
   */
  public static MyJson.MyJsonObject getMyJsonObject(String key, JSONObject json) {
    MyJson.MyJsonObject result = null;
    try {
      JSONObject value = (JSONObject) json.get(key);
      if (value != null) {
        result = new MyJson.MyJsonObject(value);
      }
    } catch(Exception e) {
      // missing json or non-object value yields null
    }
    return result;
  }
}
