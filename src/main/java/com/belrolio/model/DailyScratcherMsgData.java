/*
 * Holds the icon, animal type, quantity and message of one day's scratcher reward, read from a
 * nested JSON object.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class DailyScratcherMsgData {
    public DailyScratcherMsgData(String iconTypeStr, ScratcherData.AnimalType animalTypeEnum, String qtyStr, String scratcherMsg) {
        this.iconTypeStr = iconTypeStr;
        this.animalTypeEnum = animalTypeEnum;
        this.qtyStr = qtyStr;
        this.scratcherMsg = scratcherMsg;
    }
    /**
     * Returns null when the key is absent, and throws if jsonObject itself is null. When
     * animal_type_str is missing the animal type stays null and findAnimalType is not called.
     */
    public static DailyScratcherMsgData parseSingleData(String key, JSONObject jsonObject) {
        DailyScratcherMsgData dataObj = null;
        JSONObject myJson = (JSONObject) jsonObject.get(key);
        if (myJson != null) {
            String iconTypeStr = ParseJsonUtil.extractString("icon_type_str", myJson);
            String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", myJson);
            ScratcherData.AnimalType animalTypeEnum = null;
            if (animalTypeStr != null) {
                animalTypeEnum = ScratcherData.findAnimalType(animalTypeStr);
            }
            String qtyStr = ParseJsonUtil.extractString("qty_str", myJson);
            String scratcherMsg = ParseJsonUtil.extractString("scratcher_msg", myJson);
            dataObj = new DailyScratcherMsgData(iconTypeStr, animalTypeEnum, qtyStr, scratcherMsg);
        }
        return dataObj;
    }
    /**
     * Unlike the other fields this one is not final, so it can be replaced after parsing.
     */
    public String iconTypeStr;
    public final ScratcherData.AnimalType animalTypeEnum;
    public final String qtyStr;
    public final String scratcherMsg;
}
