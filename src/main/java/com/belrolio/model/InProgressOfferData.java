/*
 * Describes one offer still in progress, read from a JSON array: app package, links, texts, points
 * and an optional scratcher reward. parseDataList keeps only offers that parsed. getTitle prefers
 * the installed app's label over the server title.
 */
package com.belrolio.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class InProgressOfferData {
    private InProgressOfferData(String pkgName, String iconUrl, String trackingUrl, String offerTitle, String offerDesc, String date, String plusPointsStr, String bonusPointsMsg,
                                ScratcherData.AnimalType scratcherAnimalTypeEnum, String scratcherQtyStr) {
        this.pkgName = pkgName;
        this.iconUrl = iconUrl;
        this.trackingUrl = trackingUrl;
        this.offerTitle = offerTitle;
        this.offerDesc = offerDesc;
        this.date = date;
        this.plusPointsStr = plusPointsStr;
        this.bonusPointsMsg = bonusPointsMsg;
        this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;
        // These five fields copy values already stored above under the names listed at their
        // declarations.
        this.packageName = pkgName;
        this.trackingLink = trackingUrl;
        this.desc = offerDesc;
        this.dateStr = date;
        this.pointsStr = plusPointsStr;
    }

    /**
     * There is no catch here. When the key is missing or is not an array, the exception reaches
     * the caller. An element that is not an object also throws at the cast before parseSingleOffer
     * is reached.
     */
    public static ArrayList<InProgressOfferData> parseDataList(String key, JSONObject jsonObject) {
        ArrayList<InProgressOfferData> mList = new ArrayList<InProgressOfferData>();
        JSONArray achArray = (JSONArray) jsonObject.get(key);
        for (int i=0; i < achArray.size(); i++) {
            JSONObject singleOffer = (JSONObject) achArray.get(i);
            InProgressOfferData offerData = parseSingleOffer(singleOffer);
            if (offerData != null) {
                mList.add(offerData);
            }
        }
        return mList;
    }

    /**
     * Returns null on any exception, which parseDataList then skips. A failed animal-type lookup
     * is caught on its own, so it does not discard the offer.
     */
    private static InProgressOfferData parseSingleOffer(JSONObject myJson) {
        InProgressOfferData offerObj = null;

        try {
            String offerTitle = ParseJsonUtil.extractString("offer_title", myJson);
            String offerDesc = ParseJsonUtil.extractString("offer_desc", myJson);
            String date = ParseJsonUtil.extractString("date", myJson);
            String plusPointsStr = ParseJsonUtil.extractString("plus_points_str", myJson);
            String bonusPointsMsg = ParseJsonUtil.extractString("total_bonus_msg", myJson);
            String pkgName = ParseJsonUtil.extractString("offer_pkg_name", myJson);
            String iconUrl = ParseJsonUtil.extractString("offer_icon_url", myJson);
            String trackingUrl = ParseJsonUtil.extractString("offer_tracking_url", myJson);

            // The scratcher reward is optional: a missing or unknown animal type leaves it null.
            ScratcherData.AnimalType scratcherAnimalTypeEnum = null;
            try {
                scratcherAnimalTypeEnum = ScratcherData.findAnimalType(ParseJsonUtil.extractString("scratcher_animal_type_str", myJson));
            } catch (Exception e) {
            }
            String scratcherQtyStr = ParseJsonUtil.extractString("scratcher_qty_str", myJson);

            offerObj = new InProgressOfferData(pkgName, iconUrl, trackingUrl, offerTitle, offerDesc, date, plusPointsStr, bonusPointsMsg,
                    scratcherAnimalTypeEnum, scratcherQtyStr);
        }
        catch (Exception ex) {
        }
        return offerObj;
    }

    /**
     * With a PackageInfo, the label comes from the installed application through the
     * PackageManager. With null, the offer title from the server is used.
     */
    public String getTitle(PackageManager pkgManager, PackageInfo packageInfo) {
        String title;
        if (packageInfo != null) {
            title = pkgManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        else {
            title = offerTitle;
        }
        return title;
    }

    public final String pkgName;
    public final String iconUrl;
    public final String trackingUrl;
    /**
     * Private, so callers reach it only through getTitle.
     */
    private final String offerTitle;
    public final String offerDesc;
    public final String date;
    public final String plusPointsStr;
    public final String bonusPointsMsg;
    public final ScratcherData.AnimalType scratcherAnimalTypeEnum;
    public final String scratcherQtyStr;
    // The same values under the names the in-progress list and dialog use.
    public final String packageName;
    public final String trackingLink;
    public final String desc;
    public final String dateStr;
    public final String pointsStr;
}
