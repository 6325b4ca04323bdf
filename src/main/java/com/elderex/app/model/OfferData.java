/*
 * Holds one offer parsed from server JSON. The constructor copies most of the display fields out
 * of OfferCoreData into flat final fields, so readers do not go through the core object.
 * parseSingleData parses the core data, reads the optional popup and scratcher strings, and
 * returns null after logging the stack trace if anything throws. parseOfferDataList runs
 * parseSingleData over an array stored under a given key and keeps only the non-null results.
 * HomeData uses both methods to fill offer rows and offer strips.
 */
package com.elderex.app.model;

import android.content.pm.PackageManager;
import android.util.Log;

import com.elderex.app.util.MyUtil;
import com.belrolio.model.MyJson;
import com.belrolio.model.OfferCoreData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OfferData {
	
	/**
	 * Tag for the debug log lines written when a single offer fails to parse.
	 */
	private static final String logTag = "OfferData";
	
	public final OfferCoreData offerCoreData;
	public final String promotedTitle;
	public final String tagRankDisplayStr;
	public final String tagQualifyIapStr;
    public final String popupBoostAvailStr;
    public final String popupDisclaimer1;
    public final String popupDisclaimer2;
	public final String popupDisclaimerMultiReward;
	public final String ftueClickMsg;
	/**
	 * The server's offer id; routes and removals find the offer by it.
	 */
	public final String uniqueId;
	// The core fields the lists read straight off the offer.
	public final String title;
	public final OfferModel.RewardType rewardTypeEnum;
	public final String trackingLink;
	public final ArrayList<String> tagIdList;
	// What the offer dialog (OfferHighConvDialogUtil) shows: core fields, the rank as the
	// offer's position, and the scratch cards the offer pays with their play and scratch counts.
	public final String iconUrl;
	public final String desc;
	public final String pointsStr;
	public final String tagOfferPointsBoostPercentStr;
	public final String positionMsg;
	public final String playScratcherQtyStr;
	public final ScratcherData.AnimalType playScratcherAnimalTypeEnum;
	public final String popupPlayCountStr;
	public final String popupScratchCountStr;
	
	public OfferData(OfferCoreData offerCoreData, String promotedTitle,
                     String tagRankDisplayStr, String tagQualifyIapStr,
                     String popupBoostAvailStr, String popupDisclaimer1, String popupDisclaimer2,
                     String popupDisclaimerMultiReward, String ftueClickMsg, String uniqueId,
                     ScratcherData.AnimalType playScratcherAnimalTypeEnum, String popupPlayCountStr) {
		this.offerCoreData = offerCoreData;
		this.promotedTitle = promotedTitle;
		this.tagRankDisplayStr = tagRankDisplayStr;
		this.tagQualifyIapStr = tagQualifyIapStr;
        this.popupBoostAvailStr = popupBoostAvailStr;
        this.popupDisclaimer1 = popupDisclaimer1;
        this.popupDisclaimer2 = popupDisclaimer2;
		this.popupDisclaimerMultiReward = popupDisclaimerMultiReward;
		this.ftueClickMsg = ftueClickMsg;
		this.uniqueId = uniqueId;
		// From here on the constructor reads offerCoreData, so a null core object throws. Inside
		// parseSingleData that exception is caught and the result is null.
		this.title = offerCoreData.title;
		this.rewardTypeEnum = offerCoreData.rewardTypeEnum;
		this.trackingLink = offerCoreData.trackingLink;
		// Holds the same list reference as offerCoreData.tagIdList, not a copy.
		this.tagIdList = offerCoreData.tagIdList;
		this.iconUrl = offerCoreData.iconUrl;
		this.desc = offerCoreData.desc;
		this.pointsStr = offerCoreData.pointsStr;
		this.tagOfferPointsBoostPercentStr = offerCoreData.tagOfferPointsBoostPercentStr;
		// The same string as tagRankDisplayStr, stored under the name the dialog reads.
		this.positionMsg = tagRankDisplayStr;
		this.playScratcherQtyStr = offerCoreData.scratcherQtyStr;
		this.playScratcherAnimalTypeEnum = playScratcherAnimalTypeEnum;
		this.popupPlayCountStr = popupPlayCountStr;
		// Taken from the core object's legacy scratch count field.
		this.popupScratchCountStr = offerCoreData.LEGACYpopupScratchCountStr;
	}

	/**
	 * Reads the flag straight from the core data, so it reflects whatever
	 * OfferCoreData.parseSingleData set from the PackageManager.
	 */
	public boolean getIsOnDevice() {
		return offerCoreData.bIsOnDevice;
	}
	
	/**
	 * A missing key or a bad element throws inside the try, and the method returns the offers
	 * parsed before that point. For example, if the key is absent the result is an empty list, and
	 * if element 3 is not an object, elements 0 to 2 are kept.
	 */
	public static ArrayList<OfferData> parseOfferDataList(String offerListParamName,
                                                          JSONObject groupOfferInfo, PackageManager packageManager) {
		ArrayList<OfferData> returnOfferDataList = new ArrayList<OfferData>();
		
		try {
			
			JSONArray multiOfferData = (JSONArray)groupOfferInfo.get(offerListParamName);
			
			for(int i=0; i<multiOfferData.size(); i++) {
				
				JSONObject singleOfferData = (JSONObject)(multiOfferData.get(i));		
				OfferData newOfferData = parseSingleData(singleOfferData,packageManager);
                // Offers that fail to parse are left out, so the result can be shorter than the
                // JSON array.
                if(newOfferData != null) {
                    returnOfferDataList.add(newOfferData);
                }
			}
		} catch(Exception ex) {
			
		}
		
		return returnOfferDataList;
		
	}
        
	public static OfferData parseSingleData(JSONObject singleOfferData, PackageManager packageManager) {
		OfferData newOfferData = null;
		
		try {
			OfferCoreData _offerCoreData = OfferCoreData.parseSingleData(new MyJson.MyJsonObject(
						singleOfferData), packageManager);
			String _promotedTitle = ParseJsonUtil.extractString(
                    "promoted_title", singleOfferData);
			String _tagRankDisplayStr = ParseJsonUtil.extractString("rank_display_str", singleOfferData);
			String _tagQualifyIapStr = ParseJsonUtil.extractString("qualify_iap_str", singleOfferData);
            // The three-argument extractString calls give null when the key is missing. The
            // two-argument calls above use ParseJsonUtil's own default.
            String _popupBoostAvailStr = ParseJsonUtil.extractString("popup_boost_avail_str", null, singleOfferData);
            String _popupDisclaimer1 = ParseJsonUtil.extractString("popup_disclaimer_1", null, singleOfferData);
            String _popupDisclaimer2 = ParseJsonUtil.extractString("popup_disclaimer_2", null, singleOfferData);
			String _popupDisclaimerMulti = ParseJsonUtil.extractString(
					"popup_disclaimer_multi_reward", null, singleOfferData);
			String _ftueClickMsg = ParseJsonUtil.extractString("ftue_click_msg", null, singleOfferData);
			String _uniqueId = ParseJsonUtil.extractString("offer_id", singleOfferData);
			// Optional: an offer without scratch cards has no animal type and no play count.
			String _animalTypeStr = ParseJsonUtil.extractString("scratcher_animal_type_str", null, singleOfferData);
			// findAnimalType is called only when the key is present, so offers without scratch
			// cards keep a null animal type.
			ScratcherData.AnimalType _animalType = _animalTypeStr == null ? null : ScratcherData.findAnimalType(_animalTypeStr);
			String _popupPlayCountStr = ParseJsonUtil.extractString("popup_play_count_str", null, singleOfferData);
				 		
			newOfferData = new OfferData(_offerCoreData, _promotedTitle,
                    _tagRankDisplayStr, _tagQualifyIapStr, _popupBoostAvailStr,
                    _popupDisclaimer1, _popupDisclaimer2, _popupDisclaimerMulti, _ftueClickMsg, _uniqueId,
                    _animalType, _popupPlayCountStr);

		} catch(Exception ex) {
            // The failure is logged at debug level only, and the caller just sees null.
            String stackTraceStr = MyUtil.getStringFromException(ex);
            Log.d(logTag, stackTraceStr);
		}

		return newOfferData;
	}
}
