/*
 * Parses a JSON array of animal type and quantity pairs. Each animal string is resolved through
 * ScratcherData.findAnimalType, and the quantity is kept as a string.
 */
package com.elderex.app.model;

import com.belrolio.model.ScratcherData;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ScratcherAnimalAndQty {

  public final ScratcherData.AnimalType scratcherAnimalTypeEnum;
  public final String scratcherQtyStr;

  public ScratcherAnimalAndQty(ScratcherData.AnimalType scratcherAnimalTypeEnum, String scratcherQtyStr) {
    this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
    this.scratcherQtyStr = scratcherQtyStr;
  }

  /**
   * Returns an empty list rather than null when the key is missing. parseSingleData does not catch
   * the RuntimeException from findAnimalType, so an unknown animal in one element reaches this
   * catch and ends the loop. For example, with scratcher_dog, scratcher_cat and scratcher_swan in
   * that order, only the dog entry is returned.
   */
  public static ArrayList<ScratcherAnimalAndQty> parseList(final String jsonStr,
      final JSONObject json) {

    final ArrayList<ScratcherAnimalAndQty> animalAndQtyDataList =
        new ArrayList<ScratcherAnimalAndQty>();

    try {
      final JSONArray scratcherItemJsonList = (JSONArray) json.get(jsonStr);
      for (int i = 0; i < scratcherItemJsonList.size(); i++) {
        final JSONObject key = (JSONObject) scratcherItemJsonList.get(i);
        final ScratcherAnimalAndQty scratcherData = parseSingleData(key);
        if (scratcherData != null) {
          animalAndQtyDataList.add(scratcherData);
        }
      }
    } catch (Exception e) {
    }

    return animalAndQtyDataList;

  }

  private static ScratcherAnimalAndQty parseSingleData(final JSONObject json) {

    ScratcherAnimalAndQty scratcherData = null;

    // The animal type is resolved before the quantity is read, so an unknown type throws before
    // scratcher_qty_str is looked up.
    final String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", json);
    final ScratcherData.AnimalType animalTypeEnum = ScratcherData.findAnimalType(animalTypeStr);

    final String scratcherQtyStr = ParseJsonUtil.extractString("scratcher_qty_str", json);

    scratcherData = new ScratcherAnimalAndQty(animalTypeEnum, scratcherQtyStr);

    return scratcherData;

  }

}
