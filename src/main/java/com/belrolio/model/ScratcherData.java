/*
 * Models scratcher cards parsed from JSON and maps server strings to the AnimalType and level
 * enums. parseScratcherList loops over a JSON array and calls parseSingleScratcherData for each
 * element. That method resolves the animal type first through findAnimalType, then reads the text
 * fields. findAnimalType throws on an unknown string, so list parsing and parseSingleData catch
 * that and drop the entry. findLevelTypeEnum returns null instead of throwing.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ScratcherData {

  public static enum AnimalType {
    /**
     * Each animalTypeStr is the exact value expected in animal_type_str, and findAnimalType
     * matches it case-sensitively.
     */
    DOG("scratcher_dog"),
    SWAN("scratcher_swan"),
    DRAGON("scratcher_dragon"),
    BULL("scratcher_bull"),
    JAGUAR("scratcher_jaguar");

    public final String animalTypeStr;

    AnimalType(final String animalTypeStr) {
      this.animalTypeStr = animalTypeStr;
    }
  }

  /**
   * Scratcher levels by the exact string the server sends in scratcher_level_str.
   */
  public static enum LavelTypeEnum {
    LVL_1("level_1"),
    LVL_2("level_2"),
    LVL_3("level_3"),
    LVL_4("level_4"),
    LVL_5("level_5");

    public final String levelTypeStr;

    LavelTypeEnum(final String levelTypeStr) {
      this.levelTypeStr = levelTypeStr;
    }
  }

  public final AnimalType animalTypeEnum;
  public final String scratcherId;
  public final String title;
  public final String desc;
  public final String pointsContainerStr;
  public final String scratchNowStr;
  public final String ftueMsg;

  public ScratcherData(AnimalType animalTypeEnum, String scratcherId, String title, String desc,
      String pointsContainerStr, String scratchNowStr, String ftueMsg) {
    this.animalTypeEnum = animalTypeEnum;
    this.scratcherId = scratcherId;
    this.title = title;
    this.desc = desc;
    this.pointsContainerStr = pointsContainerStr;
    this.scratchNowStr = scratchNowStr;
    this.ftueMsg = ftueMsg;
  }

  /**
   * Scans the constants for an exact match. A null or unknown string, say "scratcher_cat", throws
   * RuntimeException with the text Unknown state scratcher_cat. Callers that need to skip bad
   * entries must catch it.
   */
  public static AnimalType findAnimalType(String animalTypeStr) {

    AnimalType animalType = null;

    for (AnimalType s : AnimalType.values()) {
      if (s.animalTypeStr.equals(animalTypeStr)) {
        animalType = s;
        break;
      }
    }

    if (animalType == null) {
      throw new RuntimeException("Unknown state " + animalTypeStr);
    }

    return animalType;

  }

  /**
   * Null for a null or unknown level, so an offer without a scratcher shows none.
   */
  public static LavelTypeEnum findLevelTypeEnum(String levelTypeStr) {
    // Returns the first constant whose string equals the input. equals on a null argument is
    // false, so null falls through to the final return.
    for (LavelTypeEnum s : LavelTypeEnum.values()) {
      if (s.levelTypeStr.equals(levelTypeStr)) {
        return s;
      }
    }
    return null;
  }

  public static ArrayList<ScratcherData> parseScratcherList(final String jsonStr,
      final JSONObject json) {

    final ArrayList<ScratcherData> scratcherDataList =
        new ArrayList<ScratcherData>();

    // The outer catch covers a missing key (a null array whose size() throws) and an element that
    // is not a JSON object. In either case the entries collected so far are returned.
    try {
      final JSONArray scratcherItemJsonList = (JSONArray) json.get(jsonStr);
      // An entry with a bad animal type is skipped; the other entries are still returned.
      for (int i = 0; i < scratcherItemJsonList.size(); i++) {
        final JSONObject key = (JSONObject) scratcherItemJsonList.get(i);
        ScratcherData scratcherData = null;
        try {
          scratcherData = parseSingleScratcherData(key);
        } catch (RuntimeException e) {
        }
        if (scratcherData != null) {
          scratcherDataList.add(scratcherData);
        }
      }
    } catch (Exception e) {
    }

    return scratcherDataList;

  }

  /**
   * Has no catch of its own. The animal type is resolved before any other field is read, so an
   * unknown type throws before the rest of the object is touched.
   */
  public static ScratcherData parseSingleScratcherData(final JSONObject json) {

    ScratcherData scratcherData = null;

    final String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", json);
    final AnimalType animalTypeEnum = findAnimalType(animalTypeStr);

    final String scratcherId = ParseJsonUtil.extractString("scratcher_id", json);
    final String title = ParseJsonUtil.extractString("title", json);
    final String desc = ParseJsonUtil.extractString("desc", json);
    final String pointsContainerStr = ParseJsonUtil.extractString("points_container_str", json);
    final String scratchNowStr = ParseJsonUtil.extractString("scratch_now_str", json);
    final String ftueMsg = ParseJsonUtil.extractString("ftue_msg", json);

    scratcherData = new ScratcherData(
        animalTypeEnum, scratcherId, title, desc, pointsContainerStr, scratchNowStr, ftueMsg);

    return scratcherData;

  }

  /**
   * Null when the entry cannot be parsed (an unknown animal type), so the caller drops it.
   */
  public static ScratcherData parseSingleData(final MyJson.MyJsonObject json) {
    ScratcherData scratcherData = null;
    try {
      // Uses the simpleJsonObject field of the argument. Any exception, not only the unknown-type
      // one, is swallowed and yields null.
      scratcherData = parseSingleScratcherData(json.simpleJsonObject);
    } catch (Exception e) {
    }
    return scratcherData;
  }

}
