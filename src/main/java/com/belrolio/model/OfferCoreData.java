/*
 * Immutable snapshot of one offer's display data, parsed from a JSON object wrapped in
 * MyJson.MyJsonObject. parseSingleData builds a second wrapper from the inner object. It reads
 * fields partly through that wrapper and partly from the raw simpleJsonObject, depending on which
 * type each helper takes. Nested lists go to SingleGoalData and OfferTagBonusData, and enum
 * strings go to OfferModel and ScratcherData. The appstore id goes through DeviceUtil with the
 * caller's PackageManager. All values are gathered into locals and passed to the constructor only
 * at the end, so a failure leaves the result null and never half-built.
 */
package com.belrolio.model;

import android.content.pm.PackageManager;

import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class OfferCoreData {
    /**
     * Resolved from offer_reward_type_str by OfferModel.findEnumType.
     */
    public final OfferModel.RewardType rewardTypeEnum;
    public final String title;
    public final String desc;
    public final String pointsStr;
    public final String strikeThroughPointsStr;
    public final String upToStr;
    public final String trackingLink;
    public final String iconUrl;
    public final String iconBgUrl;

    /**
     * Parsed by SingleGoalData.parseList from multi_reward_goal_info_list.
     */
    public final ArrayList<SingleGoalData> multiRewardGoalList;

    //# Tag Data
    public final String tagOfferPointsBoostPercentStr;
    public final String tagMultiRewardOfferStr;
    /**
     * parseSingleData never leaves this null, because OfferTagBonusData.parseDataList returns an
     * empty list when the array is missing or malformed.
     */
    public final ArrayList<OfferTagBonusData> tagBonusList;
    public final ArrayList<String> tagIdList;
    public final ArrayList<String> tagDispList;
    public final String offerTagsStr;

    /**
     * Resolved from scratcher_level_str by ScratcherData.findLevelTypeEnum.
     */
    public final ScratcherData.LavelTypeEnum scratcherLevelTypeEnum;
    public final String scratcherQtyStr;

    //# Popup Data
    public final String popupTopTitle;
    public final String popupPointsStr;
    public final String popupScratcherDetail;
    public final String LEGACYpopupScratchCountStr;
    public final String popupUpToStr;
    public final String popupDisclaimer;

    /**
     * False whenever the JSON has no appstore_id. Otherwise it holds whatever
     * DeviceUtil.foundPackageExistsOnDevice2 returned for that id.
     */
    public final boolean bIsOnDevice;
    public final String onDeviceStr;
    /**
     * This is the raw string under offer_json_data_str, read through the wrapper and not through
     * the inner object.
     */
    public final String offerJsonDataStr;
    /**
     * Read with false as the fallback given to extractBoolean.
     */
    public final boolean bDebugIsDuplicate;
    public final String debugStr;

    /**
     * Stores every argument as given; the lists are kept by reference.
     */
    public OfferCoreData(OfferModel.RewardType rewardTypeEnum,
                         String title,
                         String desc,
                         String pointsStr,
                         String strikeThroughPointsStr,
                         String upToStr,
                         String trackingLink,
                         String iconUrl,
                         String iconBgUrl,

                         ArrayList<SingleGoalData> multiRewardGoalList,

                         String tagOfferPointsBoostPercentStr,
                         String tagMultiRewardOfferStr,
                         ArrayList<OfferTagBonusData> tagBonusList,
                         ArrayList<String> tagIdList,
                         ArrayList<String> tagDispList,
                         String offerTagsStr,
                         ScratcherData.LavelTypeEnum scratcherLevelTypeEnum,
                         String scratcherQtyStr,

                         String popupTopTitle,
                         String popupPointsStr,
                         String popupScratcherDetail,
                         String LEGACYpopupScratchCountStr,
                         String popupUpToStr,
                         String popupDisclaimer,

                         boolean bIsOnDevice,
                         String onDeviceStr,
                         String offerJsonDataStr,
                         boolean bDebugIsDuplicate,
                         String debugStr
    ) {
        this.rewardTypeEnum = rewardTypeEnum;
        this.title = title;
        this.desc = desc;
        this.pointsStr = pointsStr;
        this.strikeThroughPointsStr = strikeThroughPointsStr;
        this.upToStr = upToStr;
        this.trackingLink = trackingLink;
        this.iconUrl = iconUrl;
        this.iconBgUrl = iconBgUrl;

        this.multiRewardGoalList = multiRewardGoalList;

        this.tagOfferPointsBoostPercentStr = tagOfferPointsBoostPercentStr;
        this.tagMultiRewardOfferStr = tagMultiRewardOfferStr;
        this.tagBonusList = tagBonusList;
        this.tagIdList = tagIdList;
        this.tagDispList = tagDispList;
        this.offerTagsStr = offerTagsStr;
        this.scratcherLevelTypeEnum = scratcherLevelTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;


        this.popupTopTitle = popupTopTitle;
        this.popupPointsStr = popupPointsStr;
        this.popupScratcherDetail = popupScratcherDetail;
        this.LEGACYpopupScratchCountStr = LEGACYpopupScratchCountStr;
        this.popupUpToStr = popupUpToStr;
        this.popupDisclaimer = popupDisclaimer;

        this.bIsOnDevice = bIsOnDevice;
        this.onDeviceStr = onDeviceStr;
        this.offerJsonDataStr = offerJsonDataStr;

        this.bDebugIsDuplicate = bDebugIsDuplicate;
        this.debugStr = debugStr;

    }

    //# Call this from something that has a PackageManager
    public static OfferCoreData parseSingleData(MyJson.MyJsonObject parentObj, PackageManager packageManager) {
        OfferCoreData resultData = null;
        JSONObject  simpleJsonObject = parentObj.simpleJsonObject;
        try {
            // This is a new wrapper around the same inner object. OfferTagBonusData.parseDataList
            // and several ParseJsonUtil calls below read from it.
            MyJson.MyJsonObject offerJsonData =  new MyJson.MyJsonObject(simpleJsonObject);

            OfferModel.RewardType rewardTypeNum =
                    OfferModel.findEnumType(ParseJsonUtil.extractString("offer_reward_type_str", offerJsonData));
            String title = ParseJsonUtil.extractString("title", offerJsonData);
            String desc = ParseJsonUtil.extractString("desc", offerJsonData);

            String pointsStr = ParseJsonUtil.extractString("points_str", simpleJsonObject);
            String strikeThroughPointsStr = ParseJsonUtil.extractString("strike_through_pts_str", simpleJsonObject);
            String upToStr = ParseJsonUtil.extractString("up_to_str", simpleJsonObject);
            String trackingLink = ParseJsonUtil.extractString("tracking_link_url", simpleJsonObject);
            String iconUrl = ParseJsonUtil.extractString("icon_url", simpleJsonObject);
            String iconBgUrl = ParseJsonUtil.extractString("icon_bg_url", simpleJsonObject);

            //# multi-Reward support
            ArrayList<SingleGoalData> multiRewardGoalList =
                    SingleGoalData.parseList("multi_reward_goal_info_list", simpleJsonObject);

            //# Tag Data
            String tagOfferPointsBoostPercentStr = ParseJsonUtil.extractString("offer_points_boost_percent_str", simpleJsonObject);
            String tagMultiRewardOfferStr = ParseJsonUtil.extractString("multi_reward_str", simpleJsonObject);

            // Always returns a list, which may be empty; see parseDataList's catch.
            ArrayList<OfferTagBonusData> tagBonusList =
                    OfferTagBonusData.parseDataList("tag_bonus_array", offerJsonData);

            ArrayList<String> tagIdList = ParseJsonUtil.extractStringArray("tag_id_array", offerJsonData);
            ArrayList<String> tagDispList = ParseJsonUtil.extractStringArray("tag_disp_array", offerJsonData);
            String offerTagsStr = ParseJsonUtil.extractString("offer_tags_str", simpleJsonObject);

            ScratcherData.LavelTypeEnum scratcherLevelTypeEnum =
                    ScratcherData.findLevelTypeEnum(ParseJsonUtil.extractString("scratcher_level_str", simpleJsonObject));
            // Uses the three-argument extractString, passing null as the middle argument, like the
            // popup fields below.
            String scratcherQtyStr = ParseJsonUtil.extractString("scratcher_qty_str", null, simpleJsonObject);

            //# Popup Data
            String popupTopTitle = ParseJsonUtil.extractString("popup_top_title", null, simpleJsonObject);
            String popupPointsStr = ParseJsonUtil.extractString("popup_points_str", null, simpleJsonObject);
            String popupScratcherDetail = ParseJsonUtil.extractString("popup_scratcher_detail", null, simpleJsonObject);

            //# [LEGACY]
            String LEGACYpopupScratchCountStr = ParseJsonUtil.extractString("popup_scratch_count_str", null, simpleJsonObject);
            String popupUpToStr = ParseJsonUtil.extractString("popup_up_to_str", simpleJsonObject);
            String popupDisclaimer = ParseJsonUtil.extractString("popup_disclaimer", null, simpleJsonObject);

            // A missing id leaves bIsOnDevice false, and DeviceUtil is never called with a null
            // id.
            String appstoreId = ParseJsonUtil.extractString("appstore_id", simpleJsonObject);
            boolean bIsOnDevice = false;
            if (appstoreId != null) {
                bIsOnDevice = DeviceUtil.foundPackageExistsOnDevice2(appstoreId, packageManager);
            }
            String onDeviceStr = ParseJsonUtil.extractString("on_device_str", simpleJsonObject);

            String offerJsonDataStr = ParseJsonUtil.extractString("offer_json_data_str", offerJsonData);

            boolean bDebugIsDuplicate = ParseJsonUtil.extractBoolean("debug_is_duplicate", false, simpleJsonObject);
            String debugStr = ParseJsonUtil.extractString("debug_str", null, simpleJsonObject);

            // Arguments must match the constructor's order exactly. Most of them are Strings, so
            // swapping two neighbours would still compile and silently put values in the wrong
            // fields.
            resultData = new OfferCoreData(rewardTypeNum,
                    title,
                    desc,
                    pointsStr,
                    strikeThroughPointsStr,
                    upToStr,
                    trackingLink,
                    iconUrl,
                    iconBgUrl,

                    multiRewardGoalList,

                    tagOfferPointsBoostPercentStr,
                    tagMultiRewardOfferStr,
                    tagBonusList,
                    tagIdList,
                    tagDispList,
                    offerTagsStr,

                    scratcherLevelTypeEnum,
                    scratcherQtyStr,
                    popupTopTitle,
                    popupPointsStr,
                    popupScratcherDetail,
                    LEGACYpopupScratchCountStr,
                    popupUpToStr,
                    popupDisclaimer,
                    bIsOnDevice,
                    onDeviceStr,
                    offerJsonDataStr,
                    bDebugIsDuplicate,
                    debugStr);
        } catch (Exception e) {
        }
        // Null when any step inside the try threw.
        return resultData;
    }
}
