package com.belrolio.util;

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
}
