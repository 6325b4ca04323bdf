/*
 * Holds three reward texts for the profile, read from a nested object of the login response. The
 * private constructor makes extractStringsData the only way to build one.
 */
package com.elderex.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.io.Serializable;

import org.json.simple.JSONObject;

public class StringsProfileInfoData implements Serializable {
    public final String rewardLevelMsg;
    public final String rewardPercentMsg;
    public final String rewardPopupMsg;

    private StringsProfileInfoData(String rewardLevelMsg, String rewardPercentMsg, String rewardPopupMsg) {
        this.rewardLevelMsg = rewardLevelMsg;
        this.rewardPercentMsg = rewardPercentMsg;
        this.rewardPopupMsg = rewardPopupMsg;
    }

    public static StringsProfileInfoData extractStringsData(String objKey,  JSONObject loginJsonObj) {
        StringsProfileInfoData spid=null;
        // Any failure, such as a null loginJsonObj or a value under objKey that is not a JSON
        // object, yields null instead of throwing.
        try {
            JSONObject stringsJsonObj=(JSONObject)loginJsonObj.get(objKey);
            String rewardLevelMsg= ParseJsonUtil.extractString("reward_level_msg", stringsJsonObj);
            String rewardPercentMsg=ParseJsonUtil.extractString("reward_percent_msg", stringsJsonObj);
            String rewardPopupMsg=ParseJsonUtil.extractString("reward_popup_msg", stringsJsonObj);
            spid = new StringsProfileInfoData(rewardLevelMsg, rewardPercentMsg, rewardPopupMsg);
        }catch (Exception ex){

        }
        return spid;
    }
}
