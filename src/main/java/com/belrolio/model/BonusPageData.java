/*
 * Turns the bonus page JSON array into BonusPageData entries, each carrying one parsed payload.
 * parseJsonDataList reads every payload key of an element, parses the first one present with that
 * kind's parser, and keeps the entry only if a field ended up set. DbBonusPage's delete methods
 * later search these same fields.
 */
package com.belrolio.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elderex.app.model.GeneralTypeData;
import com.elderex.app.model.OfferData;
import com.elderex.app.model.ReminderData;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * One entry of the bonus page list; exactly one of the data fields is set.
 */
public class BonusPageData {
    /**
     * parseJsonDataList fills only mReminderData through mOfferData; the link, badge and invite
     * reminder fields and mCategoryKarmaPlayData are never set there.
     */
    public ReminderData mReminderData;
    public GeneralTypeData mGeneralTypeData;
    public CategoryDataV2 mCategoryDataV2;
    public CategoryScratcherData mCategoryScratcherData;
    public CategoryKarmaPlayData mCategoryKarmaPlayData;
    public KarmaPlayContainerData mKarmaPlayContainerData;
    public QuizData mQuizData;
    public OfferData mOfferData;
    public AppLinkReminderData mAppLinkReminderData;
    public BadgeReminderData mBadgeReminderData;
    public InviteReminderData mInviteReminderData;

    public BonusPageData() {
    }

    /**
     * Builds one entry per element, in input order; the first payload key present decides the
     * kind. Elements whose payload fails to parse, or that have no known payload key, are dropped.
     */
    public static ArrayList<BonusPageData> parseJsonDataList(JSONArray jsonArray, Context context) {
        ArrayList<BonusPageData> result = new ArrayList<BonusPageData>();
        // Fetched once and shared by every parser that needs it.
        PackageManager packageManager = context.getPackageManager();

        for (int i = 0; i < jsonArray.size(); i++) {
            // A non-object element, or a payload key holding a non-object value in the lines
            // below, throws ClassCastException outside the try and ends the whole parse.
            JSONObject singleDataObject = (JSONObject) jsonArray.get(i);

            JSONObject reminderObject = (JSONObject) singleDataObject.get("reminder_data");
            JSONObject genTypeObject = (JSONObject) singleDataObject.get("general_type_data");
            JSONObject categoryDataV2Object = (JSONObject) singleDataObject.get("category_data_v2");
            JSONObject categoryScratcherObject = (JSONObject) singleDataObject.get("category_scratcher_data");
            JSONObject karmaPlayObject = (JSONObject) singleDataObject.get("karma_play_data");
            JSONObject quizObject = (JSONObject) singleDataObject.get("quiz_data");
            JSONObject offerObject = (JSONObject) singleDataObject.get("offer_data");

            BonusPageData entry = new BonusPageData();
            try {
                // The branch order sets priority: an element carrying both reminder_data and
                // offer_data becomes a reminder entry only.
                if (reminderObject != null) {
                    entry.mReminderData = ReminderData.parseSingleData(reminderObject);
                } else if (genTypeObject != null) {
                    entry.mGeneralTypeData = GeneralTypeData.parseSingleData(genTypeObject, packageManager);
                } else if (categoryDataV2Object != null) {
                    entry.mCategoryDataV2 = CategoryDataV2.parseSingleData(categoryDataV2Object, packageManager);
                } else if (categoryScratcherObject != null) {
                    entry.mCategoryScratcherData = CategoryScratcherData.parseSingleData(categoryScratcherObject);
                } else if (karmaPlayObject != null) {
                    // A karma play is wrapped in a one-item container;
                    // DbBonusPage.deleteSingleKarmaPlay drops the entry once that list empties.
                    ArrayList<KarmaPlayData> karmaPlayDataList = new ArrayList<KarmaPlayData>();
                    karmaPlayDataList.add(KarmaPlayData.parseSingleData(karmaPlayObject, packageManager));
                    entry.mKarmaPlayContainerData = new KarmaPlayContainerData(karmaPlayDataList);
                } else if (quizObject != null) {
                    entry.mQuizData = QuizData.parseSingleData(quizObject, packageManager);
                } else if (offerObject != null) {
                    entry.mOfferData = OfferData.parseSingleData(offerObject, packageManager);
                }
            } catch (Exception e) {
                // Any Exception from a parser skips just this element; the rest of the array still
                // parses.
                continue;
            }

            // A parser returning null, such as CategoryDataV2 for an unknown type, leaves every
            // field null and the entry is dropped; the karma container is always non-null, so a
            // karma entry passes whatever its play parsed to.
            if (entry.mReminderData != null || entry.mGeneralTypeData != null || entry.mCategoryDataV2 != null
                    || entry.mCategoryScratcherData != null || entry.mKarmaPlayContainerData != null
                    || entry.mQuizData != null || entry.mOfferData != null) {
                result.add(entry);
            }
        }
        return result;
    }
}
