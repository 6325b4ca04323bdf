/*
 * Wraps each row of the home page as a HomeData that carries one typed payload, and builds lists
 * of these rows from server JSON. parseHomeDataList takes the array stored under a given key and
 * passes it to parseJsonDataList. For each element, parseJsonDataList looks up all the payload
 * keys it knows, then builds an entry from the first key found, in a fixed priority order. The
 * constructors first clear the fields listed in resetFields and then set their own payload. Only
 * the offer constructor also sets the base class offer flag.
 */
package com.belrolio.model;

import com.elderex.app.model.OfferData;
import com.elderex.app.model.BuzzAdData;

import com.elderex.app.model.GeneralTypeData;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belrolio.model.BasePageData;
import com.belrolio.model.CategoryDataV2;
import com.belrolio.model.FooterMoreData;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.model.MyJson;
import com.belrolio.model.PlaytimeCardDataLegacy;
import com.elderex.app.model.ReminderData;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.SearchBarData;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 One entry of the home page list; exactly one of the data fields is set.
 */
public class HomeData extends BasePageData {

    /**
     * Kind of a legacy category entry.
     */
    public enum EntryType {
        APP_INSTALL
    }

    /**
     * DbHome.insertScratcherList renumbers this field for every entry after an insert, and
     * parseJsonDataList never sets it, so freshly parsed entries keep 0 until some caller assigns
     * it.
     */
    public int posIndex; // position of this entry in the home list
	
	/**
	 * Payload fields: a constructor or a parser branch sets one of them, and readers pick the
	 * row's kind by checking which one is non-null.
	 */
	public ReminderData mReminderData;
    public OfferData mOfferData;
    public ScratcherData mScratcherData;
	public GeneralTypeData mGeneralTypeData;
    public PlaytimeCardDataLegacy mPlaytimeCardData;
    public SearchBarData mSearchBarData;
    public CategoryDataV2 mCategoryDataV2;
    public FooterMoreData mFooterMoreData;
    public KarmaPlayData mKarmaPlayData;
    public QuizData mQuizData;
    public AppUpdateReminderData mAppUpdateReminderData;
    /**
     * Fields such as this one have no matching constructor, so parseJsonDataList fills them
     * directly on an entry made with the empty constructor.
     */
    public AppWallMessageData mAppWallMessageData;
    public CategoryBadgeData mCategoryBadgeData;
    public CategoryPlayAppData mCategoryPlayAppData;
    public CategoryPromotedOfferDataHoriz mCategoryPromotedOfferDataHoriz;
    public CategoryTaggedOfferDataHoriz mCategoryTaggedOfferDataHoriz;
    public CategoryOfferDataVert mCategoryOfferData;
    public CategoryInProgOfferData mCategoryInProgOfferData;
    public CategorySurveyData mCategorySurveyData;
    public CategoryArticleData mCategoryArticleData;
    public DailyQuestData mDailyQuestData;
    public ViewMoreData mViewMoreData;
    public ProfileRewardLevelStatData mProfileRewardLevelStatData;
    public CPXNativeData mCPXNativeData;
    public InBrainNativeData mInBrainNativeData;
    public MinoLinNativeData mMinoLinNativeData;
    public SurveySdkData mSurveySdkData;
    public DummyData mDummyData;
    public GiftCardProgressData mGiftCardProgressData;

    /**
     * An empty entry; the caller sets the one data field.
     */
    public HomeData() {
        // All the fields are already null by Java default here, so this call only keeps every
        // constructor on the same path.
        resetFields();
    }

	public HomeData(ReminderData reminderData) {
        resetFields();
		mReminderData = reminderData;
	}
	
	public HomeData(OfferData offerData) {
        resetFields();
		mOfferData = offerData;
		// No other constructor calls setIsOfferData, so only offer entries change the base class
		// flag.
		setIsOfferData(true);
	}
	
	public HomeData(ScratcherData mScratcherData) {
        resetFields();
		this.mScratcherData = mScratcherData;
	}
	
	public HomeData(GeneralTypeData generalTypeData) {
        resetFields();
		mGeneralTypeData = generalTypeData;
	}

    public HomeData(PlaytimeCardDataLegacy playtimeCardData) {
        resetFields();
        mPlaytimeCardData = playtimeCardData;
    }

    public HomeData(SearchBarData mSearchBarData) {
        resetFields();
        this.mSearchBarData = mSearchBarData;
    }

    public HomeData(CategoryDataV2 mCategoryDataV2) {
        resetFields();
        this.mCategoryDataV2 = mCategoryDataV2;
    }

    public HomeData(FooterMoreData footerMoreData) {
        resetFields();
        mFooterMoreData = footerMoreData;
    }

    /**
     * resetFields does not list this field, so on non-ad entries it is null only through the Java
     * default.
     */
    public BuzzAdData mBuzzAdData;

    /**
     * parseJsonDataList never builds this kind of entry. DbHome.deleteSingleBuzzAd later finds
     * these entries by comparing NativeAd references.
     */
    public HomeData(BuzzAdData mBuzzAdData) {
        resetFields();
        this.mBuzzAdData = mBuzzAdData;
    }

    public HomeData(KarmaPlayData mKarmaPlayData) {
        resetFields();
        this.mKarmaPlayData = mKarmaPlayData;
    }

    public HomeData(QuizData quizData) {
        resetFields();
        mQuizData = quizData;
    }

    public HomeData(DailyQuestData dailyQuestData) {
        resetFields();
        mDailyQuestData = dailyQuestData;
    }

    public HomeData(CPXNativeData cpxNativeData) {
        resetFields();
        mCPXNativeData = cpxNativeData;
    }

    public HomeData(InBrainNativeData inBrainNativeData) {
        resetFields();
        mInBrainNativeData = inBrainNativeData;
    }

    public HomeData(MinoLinNativeData minoLinNativeData) {
        resetFields();
        mMinoLinNativeData = minoLinNativeData;
    }

    public HomeData(DummyData dummyData) {
        resetFields();
        mDummyData = dummyData;
    }

    public HomeData(GiftCardProgressData giftCardProgressData) {
        resetFields();
        mGiftCardProgressData = giftCardProgressData;
    }

    /**
     * The tag ids of an offer entry, or null for any other entry.
     */
    public ArrayList<String> getTagIdList() {
        // Reads the list through offerCoreData, which is the same list that OfferData copies into
        // its own tagIdList field at construction.
        return mOfferData != null ? mOfferData.offerCoreData.tagIdList : null;
    }

    /**
     * Nulls every payload field except mBuzzAdData, so a new payload field has to be added here
     * for the constructors to clear it.
     */
    private void resetFields() {
        mReminderData = null;
        mOfferData = null;
        mScratcherData = null;
        mGeneralTypeData = null;
        mPlaytimeCardData = null;
        mSearchBarData = null;
        mCategoryDataV2 = null;
        mFooterMoreData = null;
        mKarmaPlayData = null;
        mQuizData = null;
        mAppUpdateReminderData = null;
        mAppWallMessageData = null;
        mCategoryBadgeData = null;
        mCategoryPlayAppData = null;
        mCategoryPromotedOfferDataHoriz = null;
        mCategoryTaggedOfferDataHoriz = null;
        mCategoryOfferData = null;
        mCategoryInProgOfferData = null;
        mCategorySurveyData = null;
        mCategoryArticleData = null;
        mDailyQuestData = null;
        mViewMoreData = null;
        mProfileRewardLevelStatData = null;
        mCPXNativeData = null;
        mInBrainNativeData = null;
        mMinoLinNativeData = null;
        mSurveySdkData = null;
        mDummyData = null;
        mGiftCardProgressData = null;
    }

    /**
     * If the key is missing, the cast gives null and the size() call in parseJsonDataList throws a
     * NullPointerException. A value that is not an array throws a ClassCastException.
     */
    public static ArrayList<HomeData> parseHomeDataList(String _homeDataListParamName, JSONObject cardInfo,
                                                        Context context ) {
        return parseJsonDataList((JSONArray) cardInfo.get(_homeDataListParamName), context);
    }
	
	public static ArrayList<HomeData> parseJsonDataList(JSONArray jsonArray, Context context) {
		ArrayList<HomeData> returnHomeList = new ArrayList<HomeData>();
		// Fetched once per call. Some branches below ask the Context again, which returns the same
		// service.
		PackageManager packageManager = context.getPackageManager();

		// Each element is cast to JSONObject and nothing in the loop catches errors, so one bad
		// element stops the whole parse and no list is returned.
		for(int i=0; i<jsonArray.size(); i++) {
			JSONObject singleDataObject = (JSONObject)(jsonArray.get(i));

            // Every key is read up front, and the order of the if-chain below decides which one
            // wins. For example, an element with both reminder_data and offer_data gives only a
            // reminder entry.
            JSONObject reminderObject = (JSONObject)singleDataObject.get("reminder_data");
            JSONObject offerObject = (JSONObject)singleDataObject.get("offer_data");
            JSONObject scratcherObject = (JSONObject)singleDataObject.get("scratcher_data");
            JSONObject genTypeObject = (JSONObject)singleDataObject.get("general_type_data");
            JSONObject playtimeDataLegacyObject = (JSONObject)singleDataObject.get("playtime_card_data");
            JSONObject searchBarObject = (JSONObject)singleDataObject.get("search_bar_data");
            JSONObject categoryDataV2Object = (JSONObject)singleDataObject.get("category_data_v2");
            JSONObject karmaPlayObject = (JSONObject)singleDataObject.get("karma_play_data");
            JSONObject quizObject = (JSONObject)singleDataObject.get("quiz_data");
            JSONObject dailyQuestObject = (JSONObject)singleDataObject.get("daily_quest_data");
            JSONObject categoryOfferObject = (JSONObject)singleDataObject.get("category_offer_data");
            JSONObject categoryInProgOfferObject = (JSONObject)singleDataObject.get("category_inprog_offer_data");
            JSONObject categoryPromotedOfferObject = (JSONObject)singleDataObject.get("category_promoted_offer_data_horiz");
            JSONObject appUpdateReminderObject = (JSONObject)singleDataObject.get("app_update_reminder_data");
            JSONObject viewMoreObject = (JSONObject)singleDataObject.get("view_more_data");
            JSONObject appWallMessageObject = (JSONObject)singleDataObject.get("app_wall_message_data");
            JSONObject categoryBadgeObject = (JSONObject)singleDataObject.get("category_badge_data");
            JSONObject categoryTaggedOfferObject = (JSONObject)singleDataObject.get("category_tagged_offer_data_horiz");
            JSONObject categorySurveyObject = (JSONObject)singleDataObject.get("category_survey_data");
            JSONObject categoryArticleObject = (JSONObject)singleDataObject.get("category_article_data");
            JSONObject cpxNativeObject = (JSONObject)singleDataObject.get("cpx_native_data");
            JSONObject inBrainNativeObject = (JSONObject)singleDataObject.get("inbrain_native_data");
            JSONObject minoLinNativeObject = (JSONObject)singleDataObject.get("minolin_native_data");
            JSONObject categoryPlayAppObject = (JSONObject)singleDataObject.get("category_play_app_data");
            JSONObject rewardLevelStatObject = (JSONObject)singleDataObject.get("profile_reward_level_stat_data");

			// Branches like this one add an entry only when the payload parser returns non-null,
			// so a payload that fails to parse just drops that element.
			if(reminderObject != null) {
				ReminderData newReminderData = ReminderData.parseSingleData(reminderObject);
				if(newReminderData != null)
					returnHomeList.add(new HomeData(newReminderData));
			} else if(offerObject != null) {
				// OfferData.parseSingleData catches its own exceptions and returns null, which
				// skips the element here.
				OfferData newOfferData = OfferData.parseSingleData(offerObject,packageManager);
				if(newOfferData != null)
					returnHomeList.add(new HomeData(newOfferData));
			} else if(scratcherObject != null) {
				ScratcherData newScratcherData = ScratcherData.parseSingleData(new MyJson.MyJsonObject(scratcherObject));
				if(newScratcherData != null)
					returnHomeList.add(new HomeData(newScratcherData));
			}
			else if(genTypeObject != null) {
				GeneralTypeData newGeneralTypeData = GeneralTypeData.parseSingleData(genTypeObject,context.getPackageManager());
				if(newGeneralTypeData != null)
					returnHomeList.add(new HomeData(newGeneralTypeData));
			} else if(playtimeDataLegacyObject != null) {
                PlaytimeCardDataLegacy mPlaytimeCardDataLegacy = PlaytimeCardDataLegacy.parseSingleData(playtimeDataLegacyObject, context.getPackageManager());
                if (mPlaytimeCardDataLegacy != null)
                    returnHomeList.add(new HomeData(mPlaytimeCardDataLegacy));
            } else if(searchBarObject != null) {
                SearchBarData mSearchBarData = SearchBarData.parseSingleData(new MyJson.MyJsonObject(searchBarObject));
                if (mSearchBarData != null)
                    returnHomeList.add(new HomeData(mSearchBarData));
            } else if(categoryDataV2Object != null) {
                CategoryDataV2 mCateogryDataV2 = CategoryDataV2.parseSingleData(categoryDataV2Object, packageManager);
                if (mCateogryDataV2 != null)
                    returnHomeList.add(new HomeData(mCateogryDataV2));
            } else if (karmaPlayObject != null) {
                KarmaPlayData mKarmaPlayData = KarmaPlayData.parseSingleData(karmaPlayObject, context.getPackageManager());
                if (mKarmaPlayData != null)
                    returnHomeList.add(new HomeData(mKarmaPlayData));
            } else if (quizObject != null) {
                QuizData mQuizData = QuizData.parseSingleData(quizObject, context.getPackageManager());
                if (mQuizData != null)
                    returnHomeList.add(new HomeData(mQuizData));
            } else if (dailyQuestObject != null) {
                DailyQuestData mDailyQuestData = DailyQuestData.parseSingleData(dailyQuestObject);
                if (mDailyQuestData != null)
                    returnHomeList.add(new HomeData(mDailyQuestData));
            } else if (categoryOfferObject != null) {
                // The header of the vertical offer list, with its search bar when one is sent.
                MyJson.MyJsonObject searchBarJson = ParseJsonUtil.getMyJsonObject("search_bar_data", categoryOfferObject);
                // max_num_show_offers falls back to 0, and the search bar is parsed only when the
                // nested object is present.
                HomeData entry = new HomeData();
                entry.mCategoryOfferData = new CategoryOfferDataVert(
                        searchBarJson == null ? null : SearchBarData.parseSingleData(searchBarJson),
                        ParseJsonUtil.extractInt("max_num_show_offers", 0, categoryOfferObject));
                returnHomeList.add(entry);
            } else if (categoryInProgOfferObject != null) {
                HomeData entry = new HomeData();
                entry.mCategoryInProgOfferData = new CategoryInProgOfferData(
                        OfferData.parseOfferDataList("offer_data_list", categoryInProgOfferObject, packageManager));
                entry.mCategoryInProgOfferData.inProgOfferDataList =
                        OfferInProgressData.parseDataList("offer_data_list", categoryInProgOfferObject);
                // The title is also set after construction rather than passed to the constructor.
                entry.mCategoryInProgOfferData.title = ParseJsonUtil.extractString("title", categoryInProgOfferObject);
                returnHomeList.add(entry);
            } else if (categoryPromotedOfferObject != null) {
                HomeData entry = new HomeData();
                entry.mCategoryPromotedOfferDataHoriz = new CategoryPromotedOfferDataHoriz(
                        OfferData.parseOfferDataList("offer_data_list", categoryPromotedOfferObject, packageManager),
                        ParseJsonUtil.extractInt("max_row_count", 1, categoryPromotedOfferObject));
                returnHomeList.add(entry);
            } else if (appUpdateReminderObject != null) {
                HomeData entry = new HomeData();
                // The three strings are passed as extracted. What happens when one is missing
                // depends on ParseJsonUtil.extractString.
                entry.mAppUpdateReminderData = new AppUpdateReminderData(
                        ParseJsonUtil.extractString("title", appUpdateReminderObject),
                        ParseJsonUtil.extractString("desc", appUpdateReminderObject),
                        ParseJsonUtil.extractString("link_url", appUpdateReminderObject));
                returnHomeList.add(entry);
            } else if (viewMoreObject != null) {
                HomeData entry = new HomeData();
                entry.mViewMoreData = new ViewMoreData(ParseJsonUtil.extractString("title", viewMoreObject));
                returnHomeList.add(entry);
            } else if (appWallMessageObject != null) {
                HomeData entry = new HomeData();
                // Unlike the early branches, the entry is added even when parseSingleData returns
                // null, which gives a row with no payload set. The badge, survey and article
                // branches below behave the same way.
                entry.mAppWallMessageData = AppWallMessageData.parseSingleData(appWallMessageObject);
                returnHomeList.add(entry);
            } else if (categoryBadgeObject != null) {
                HomeData entry = new HomeData();
                entry.mCategoryBadgeData = CategoryBadgeData.parseSingleData(categoryBadgeObject);
                returnHomeList.add(entry);
            } else if (categoryTaggedOfferObject != null) {
                // The offers are parsed first so that their count can be the default for both
                // num_initial_visible and total_offer_count. For example, 4 parsed offers and
                // neither key give 4 and 4.
                ArrayList<OfferData> taggedOffers = OfferData.parseOfferDataList("offer_data_list", categoryTaggedOfferObject, packageManager);
                HomeData entry = new HomeData();
                entry.mCategoryTaggedOfferDataHoriz = new CategoryTaggedOfferDataHoriz(
                        ParseJsonUtil.extractString("tag_id", categoryTaggedOfferObject),
                        ParseJsonUtil.extractInt("num_initial_visible", taggedOffers.size(), categoryTaggedOfferObject),
                        ParseJsonUtil.extractInt("total_offer_count", taggedOffers.size(), categoryTaggedOfferObject),
                        ParseJsonUtil.extractString("title", categoryTaggedOfferObject),
                        null, taggedOffers,
                        ParseJsonUtil.extractInt("max_row_count", 1, categoryTaggedOfferObject));
                returnHomeList.add(entry);
            } else if (categorySurveyObject != null) {
                HomeData entry = new HomeData();
                entry.mCategorySurveyData = CategorySurveyData.parseSingleData(categorySurveyObject);
                returnHomeList.add(entry);
            } else if (categoryArticleObject != null) {
                HomeData entry = new HomeData();
                entry.mCategoryArticleData = CategoryArticleData.parseSingleData(categoryArticleObject);
                returnHomeList.add(entry);
            } else if (cpxNativeObject != null) {
                // Native survey entries carry only the native_req_data string. The three branches
                // differ only in the wrapper type.
                returnHomeList.add(new HomeData(new CPXNativeData(ParseJsonUtil.extractString("native_req_data", cpxNativeObject))));
            } else if (inBrainNativeObject != null) {
                returnHomeList.add(new HomeData(new InBrainNativeData(ParseJsonUtil.extractString("native_req_data", inBrainNativeObject))));
            } else if (minoLinNativeObject != null) {
                returnHomeList.add(new HomeData(new MinoLinNativeData(ParseJsonUtil.extractString("native_req_data", minoLinNativeObject))));
            } else if (categoryPlayAppObject != null) {
                // One card per play-with-app SDK; only the privonor card carries its texts and dialogs.
                ArrayList<PlayWithAppSdkData> playApps = new ArrayList<PlayWithAppSdkData>();
                // The list key must be present: if it is missing, the cast gives null and the
                // for-each throws a NullPointerException.
                for (Object o : (JSONArray) categoryPlayAppObject.get("play_with_app_sdk_data_list")) {
                    PlaytimeCardDataLegacy card = PlaytimeCardDataLegacy.parseSingleData((JSONObject) o, packageManager);
                    // Cards that fail to parse are skipped, so the row can end up with fewer SDK
                    // entries than the JSON array holds.
                    if (card == null) continue;
                    playApps.add(new PlayWithAppSdkData(card.generalId, card.generalJsonDataStr, !"entry_type_privonor".equals(card.generalId) ? null
                            : new PlaytimeCardData(card.title, card.desc1, card.ptIntroDialogData, card.ptDisclaimerDialogData)));
                }
                HomeData entry = new HomeData();
                entry.mCategoryPlayAppData = new CategoryPlayAppData(playApps);
                returnHomeList.add(entry);
            } else if (rewardLevelStatObject != null) {
                HomeData entry = new HomeData();
                // This parser gets the outer element plus the key, not the nested object, so it
                // does its own lookup.
                entry.mProfileRewardLevelStatData = ProfileRewardLevelStatData.parseSingleData("profile_reward_level_stat_data", singleDataObject);
                returnHomeList.add(entry);
            }
		}
		
		// Elements with none of the known keys add nothing, so the result can be shorter than the
		// input array, and its order follows the array.
		return returnHomeList;
	}

}
