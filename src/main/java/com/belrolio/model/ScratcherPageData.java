/*
 * Parses a JSON array of scratcher page entries, each tagged by entry_type, into ScratcherPageData
 * items. Depending on the tag, an item carries a message, an active flag or an animal type.
 * parseScratcherTextList loops over the array, and parseSingleData branches on the tag.
 * parseSingleData returns null for anything it cannot build, so the loop skips it.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ScratcherPageData {

  public final String txtMsg;
  public final boolean bActive;
  public final ScratcherData.AnimalType scratcherAnimalTypeEnum;

  public ScratcherPageData(String typeStr, String txtMsg, boolean bActive, ScratcherData.AnimalType scratcherAnimalTypeEnum) {
    this.txtMsg = txtMsg;
    this.bActive = bActive;
    this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
  }

  public static ArrayList<ScratcherPageData> parseScratcherTextList(final String jsonStr,
      final JSONObject json) {

    final ArrayList<ScratcherPageData> animalDescDataList = new ArrayList<ScratcherPageData>();

    try {
      final JSONArray scratcherItemJsonList = (JSONArray) json.get(jsonStr);
      for (int i = 0; i < scratcherItemJsonList.size(); i++) {
        final JSONObject key = (JSONObject) scratcherItemJsonList.get(i);
        final ScratcherPageData scratcherAnimalData = parseSingleData(key);
        if (scratcherAnimalData != null) {
          animalDescDataList.add(scratcherAnimalData);
        }
      }
    } catch (Exception e) {
    }

    return animalDescDataList;

  }

  /**
   * Returns null in three cases. The first is an entry_type matching none of the three tags. The
   * second is a null entry_type, where equals throws NullPointerException and the catch swallows
   * it. The third is a scratcher_board entry whose animal type findAnimalType rejects.
   */
  private static ScratcherPageData parseSingleData(final JSONObject json) {

    ScratcherPageData scratcherData = null;

    try {
      final String entryType = ParseJsonUtil.extractString("entry_type", json);
      // points_distibution entries carry only a message. bActive is fixed to false and there is no
      // animal type.
      if (entryType.equals("points_distibution")) {
        final String txtMsg = ParseJsonUtil.extractString("scratcher_msg", json);
        scratcherData = new ScratcherPageData(entryType, txtMsg, false, null);
      } else if (entryType.equals("multiplier")) {
        final String txtMsg = ParseJsonUtil.extractString("scratcher_msg", json);
        final boolean bActive = ParseJsonUtil.extractBoolean("active", false, json);
        scratcherData = new ScratcherPageData(entryType, txtMsg, bActive, null);
      } else if (entryType.equals("scratcher_board")) {
        final String scratcherAnimalTypeStr =
            ParseJsonUtil.extractString("scratcher_animal_type_str", json);
        final ScratcherData.AnimalType scratcherAnimalTypeEnum =
            ScratcherData.findAnimalType(scratcherAnimalTypeStr);
        final boolean bActive = ParseJsonUtil.extractBoolean("active", false, json);
        // Board entries store a null txtMsg and carry the resolved animal type instead.
        scratcherData = new ScratcherPageData(entryType, null, bActive, scratcherAnimalTypeEnum);
      }
    } catch (Exception e) {
    }

    return scratcherData;

  }

}
