/*
 * Describes one day in the daily check-in strip: its label, icon, animal type, quantity, a points
 * fraction and three active-colour flags. parseList reads each element of a JSON array through
 * parseSingleData. Any failure while reading the array ends parsing, and what was already
 * collected is kept.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DailySingleDayData {

    public DailySingleDayData(String dayStr, String iconType, ScratcherData.AnimalType animalTypeEnum, String qtyStr, String ptsNumeratorStr, String ptsNumeratorColorTypeStr, String ptsDenomStr, boolean isDayActiveColor, boolean isIconActiveColor, boolean isQtyActiveColor) {
        this.dayStr = dayStr;
        this.iconType = iconType;
        this.animalTypeEnum = animalTypeEnum;
        this.qtyStr = qtyStr;
        this.ptsNumeratorStr = ptsNumeratorStr;
        this.ptsNumeratorColorTypeStr = ptsNumeratorColorTypeStr;
        this.ptsDenomStr = ptsDenomStr;
        this.isDayActiveColor = isDayActiveColor;
        this.isIconActiveColor = isIconActiveColor;
        this.isQtyActiveColor = isQtyActiveColor;
    }

    /**
     * A missing key makes jArray null, so the loop throws and the empty list is returned. An
     * element that is not an object stops the loop at that point, keeping the days before it. For
     * example, with three elements whose second is a string, the list holds one day.
     */
    public static ArrayList<DailySingleDayData> parseList(String key, JSONObject jsonObject) {
        ArrayList<DailySingleDayData> mList = new ArrayList<DailySingleDayData>();
        try {
            JSONArray jArray = (JSONArray)jsonObject.get(key);
            for (int i=0; i < jArray.size(); i++) {
                JSONObject myJson = (JSONObject) jArray.get(i);
                DailySingleDayData singleData = parseSingleData(myJson);
                if (singleData != null) {
                    mList.add(singleData);
                }
            }
        }
        catch (Exception ex) {
        }
        return mList;
    }

    /**
     * Always builds an object; missing strings come back from ParseJsonUtil as they are, and
     * missing colour flags default to false. The animal type is looked up only when
     * animal_type_str is present.
     */
    public static DailySingleDayData parseSingleData(JSONObject myJson) {
        String dayStr = ParseJsonUtil.extractString("day_str", myJson);
        String iconType = ParseJsonUtil.extractString("icon_type", myJson);

        String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", myJson);
        ScratcherData.AnimalType animalTypeEnum = null;
        if (animalTypeStr != null) {
            animalTypeEnum = ScratcherData.findAnimalType(animalTypeStr);
        }
        String qtyStr = ParseJsonUtil.extractString("qty_str", myJson);
        // The numerator, its colour type and the denominator are kept as strings.
        String ptsNumeratorStr = ParseJsonUtil.extractString("pts_numerator_str", myJson);
        String ptsNumeratorColorTypeStr = ParseJsonUtil.extractString("pts_numerator_color_type_str", myJson);
        String ptsDenomStr = ParseJsonUtil.extractString("pts_denom_str", myJson);
        boolean isDayActiveColor = ParseJsonUtil.extractBoolean("is_day_active_color", false, myJson);
        boolean isIconActiveColor = ParseJsonUtil.extractBoolean("is_icon_active_color", false, myJson);
        boolean isQtyActiveColor = ParseJsonUtil.extractBoolean("is_qty_active_color", false, myJson);


        DailySingleDayData singleData = new DailySingleDayData(dayStr, iconType, animalTypeEnum, qtyStr, ptsNumeratorStr, ptsNumeratorColorTypeStr, ptsDenomStr, isDayActiveColor, isIconActiveColor, isQtyActiveColor);
        return singleData;
    }

    /**
     * dayStr and the other final fields are fixed at construction, while iconType and the icon and
     * quantity colour flags can be changed after parsing.
     */
    public final String dayStr;
    public final boolean isDayActiveColor;
    public String iconType;
    public boolean isIconActiveColor;
    public final ScratcherData.AnimalType animalTypeEnum;
    public final String qtyStr;
    public boolean isQtyActiveColor;
    public final String ptsNumeratorStr;
    public final String ptsNumeratorColorTypeStr;
    public final String ptsDenomStr;

}
