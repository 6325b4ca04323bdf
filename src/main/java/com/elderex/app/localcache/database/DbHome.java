/*
 * Keeps the home lists in memory for the whole process, one per HomeType, in a static EnumMap,
 * together with the latest suggested offer settings. Parsed lists come in through saveHomeList.
 * The delete and update methods scan a stored list, act on the first match in place, and return
 * its index or -1. The overloads without a HomeType work on PRIMARY, and most of them create an
 * empty list on first read. Several methods read a list without a null check, so that type's list
 * has to be saved or created before they are called.
 */
package com.elderex.app.localcache.database;

import android.app.Activity;
import android.content.Context;

import com.belrolio.model.HomeData;
import com.belrolio.model.PlayWithAppSdkData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.elderex.app.model.BuzzAdData;
import com.elderex.app.model.OfferData;
import com.belrolio.model.QuizData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.HomePopulateUtil;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.model.ScratcherData;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.ArrayList;
import java.util.EnumMap;

public class DbHome {
	
	/**
	 * Selects which of the two stored lists a call reads or changes.
	 */
	public enum HomeType {
		PRIMARY,
		SECONDARY
	}
	
	/**
	 * Raw map whose values are ArrayList<HomeData>, cast on every read. A type has no entry until
	 * it is saved or a getter creates it.
	 */
	private static EnumMap listsByType = new EnumMap(HomeType.class);

	/**
	 * How many suggested offers to show, and from which tag, as the last home fetch set them.
	 */
	private static int suggestedOfferLimit;
	private static String suggestedOfferTag;
	
	private DbHome() {
		
	}
	
	/**
	 * Builds a new list without the matching reminders and swaps it in, so every entry with this
	 * id goes, not just the first. Any exception, including a list that was never saved, is
	 * swallowed and leaves the stored list unchanged.
	 */
	private static void removeReminderById(HomeType homeType, String reminderId) {
		ArrayList newHomeList = new ArrayList();
		try {
			
			for (int i=0; i<((ArrayList)listsByType.get(homeType)).size(); i++) {
				HomeData tmpHomeData = (HomeData)((ArrayList)listsByType.get(homeType)).get(i); 
				// Non-reminder entries are always kept, and a reminder is dropped only when its id
				// equals the given one.
				if(tmpHomeData.mReminderData == null || !(tmpHomeData.mReminderData.reminderId.equals(reminderId))) {
					newHomeList.add(tmpHomeData);
				}
			}
			listsByType.put(homeType, newHomeList);
		} catch (Exception e) {
		
		}
	}
	
    /**
     * Matches on equal playJsonDataStr values and removes only the first match. Returns the
     * removed index, or -1 when nothing matched.
     */
    public static int deleteSingleKarmaPlay(HomeType homeType, KarmaPlayData playData) {

        String jsonToDelete = playData.playJsonDataStr;
        int posIdx = -1;

        // search for json
        for (int i = 0; i < ((ArrayList) DbHome.listsByType.get(homeType)).size(); i++) {
            HomeData homeData = (HomeData) ((ArrayList) DbHome.listsByType.get(homeType))
                    .get(i);
            KarmaPlayData karmaPlayData = homeData.mKarmaPlayData;

            if (karmaPlayData == null)
                continue; // skip

            String json = karmaPlayData.playJsonDataStr;

            if (json.equals(jsonToDelete)) {
                posIdx = i;
                break;
            }
        }

        // delete it
        if (posIdx >= 0) {
            ((ArrayList) DbHome.listsByType.get(homeType)).remove(posIdx);
        }
        return posIdx;
    }

    /**
     * Matches the quiz by quizStrId and removes only the first match, returning its index or -1.
     */
    public static int deleteSingleQuiz(HomeType homeType, String strId) {
        int posIdx = -1;

        for (int i = 0; i < ((ArrayList) listsByType.get(homeType)).size(); i++) {
            QuizData mQuizData = ((HomeData) ((ArrayList) listsByType.get(homeType)).get(i)).mQuizData;

            if (mQuizData == null)
                continue; // skip

            if (strId.equals(mQuizData.quizStrId)) {
                posIdx = i;
                break;
            }
        }

        if (posIdx >= 0) {
            ((ArrayList) listsByType.get(homeType)).remove(posIdx);
        }

        return posIdx;
    }
	
	/**
	 * Reminders can appear in either list, so both are filtered.
	 */
	public static void deleteSingleReminder(String reminderId) {
		removeReminderById(HomeType.PRIMARY, reminderId);
		removeReminderById(HomeType.SECONDARY, reminderId);
	}

	/**
	 * Removes at most one matching scratcher from each list and returns true if any list lost an
	 * entry. On an exception it logs the error, and removals already made stay in place.
	 */
	public static boolean deleteSingleScratcher(String scratcherId) {
		boolean returnVal = false;
		
		try {
			for (HomeType homeType : HomeType.values()) {
				if (listsByType.get(homeType) != null) {
					for (int i=0; i<((ArrayList)listsByType.get(homeType)).size(); i++) {
						ScratcherData scratcherData = ((HomeData)((ArrayList)listsByType.get(homeType)).get(i)).mScratcherData;
						
						if (scratcherData == null)
							continue; // skip
						
						String _scratcherId = scratcherData.scratcherId;
						if (_scratcherId.equals(scratcherId)) {
                            ((ArrayList) listsByType.get(homeType)).remove(i);
							returnVal = true;
							// Stopping right after remove keeps the index loop from skipping or
							// reading past the shortened list.
							break;
						}
					}
				}
			}
		}
		catch(Exception e) {
			CrashUtil.logAppend("delete_single_scratcher", e);
		}
		return returnVal;
	}
	
	/**
	 * Removes the entry of this buzz ad from each list that holds it.
	 */
	public static void deleteSingleBuzzAd(NativeAd nativeAd) {
		for (HomeType homeType : HomeType.values()) {
			if (listsByType.get(homeType) == null)
				continue; // skip
			for (int i=0; i<((ArrayList)listsByType.get(homeType)).size(); i++) {
				BuzzAdData buzzAdData = ((HomeData)((ArrayList)listsByType.get(homeType)).get(i)).mBuzzAdData;
				
				if (buzzAdData == null)
					continue; // skip
				
				// Compares object references, so only the same NativeAd instance that was stored
				// will match.
				if (buzzAdData.nativeAd == nativeAd) {
					((ArrayList) listsByType.get(homeType)).remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Makes sure the list exists, then returns whatever HomePopulateUtil.initFilteredOffers builds
	 * from the stored list.
	 */
	public static ArrayList<HomeData> getFilteredHomeList(HomeType homeType, Context context) {
		if (listsByType.get(homeType) == null)
			listsByType.put(homeType, new ArrayList());
		
		return HomePopulateUtil.initFilteredOffers((ArrayList)listsByType.get(homeType), context);
	}
	
	
	/**
	 * Collects the Karma play payloads in list order. The list for this type must already exist.
	 */
	public static ArrayList<KarmaPlayData> getKarmaPlayDataList(HomeType homeType) {
		ArrayList<KarmaPlayData> returnList = new ArrayList<KarmaPlayData>();
		
		for (int i=0; i<((ArrayList)listsByType.get(homeType)).size(); i++) {
			KarmaPlayData mKarmaPlayData = ((HomeData)((ArrayList)listsByType.get(homeType)).get(i)).mKarmaPlayData;
			
			if (mKarmaPlayData == null)
				continue; // skip
			
			returnList.add(mKarmaPlayData);
		}
		
		return returnList;
	}
	
	/**
	 * Collects the offer payloads in list order. The list must already exist, or size() throws.
	 */
	public static ArrayList<OfferData> getOfferListDiamond(HomeType homeType, Activity homePage) {
		ArrayList<OfferData> offerList = new ArrayList<OfferData>();
		ArrayList<HomeData> homeList = (ArrayList)listsByType.get(homeType);
		
		for (int i=0; i<homeList.size(); i++) {
			OfferData mOfferData = ((HomeData)(homeList.get(i))).mOfferData;
		
			if (mOfferData == null)
				continue; //skip
			
			offerList.add(mOfferData);
		}
		
		return offerList;
	}
	
	/**
	 * Wraps each scratcher in a HomeData and inserts them as a block. insertPosIdx must be between
	 * 0 and the list size. All posIndex values are then renumbered: for example, inserting 2 at
	 * index 1 into 5 entries moves the old entry at index 1 to posIndex 3.
	 */
	public static void insertScratcherList(HomeType homeType, int insertPosIdx, ArrayList<ScratcherData> scratcherList) {
		ArrayList uiFriendlyScratcherList = new ArrayList();
		
		for (int i=0; i<scratcherList.size(); i++) {
			uiFriendlyScratcherList.add(new HomeData(scratcherList.get(i))); 
		}
		
		ArrayList homeList = (ArrayList) listsByType.get(homeType);
		homeList.addAll(insertPosIdx, uiFriendlyScratcherList);

        for (int i = 0; i < homeList.size(); i++) {
            ((HomeData) homeList.get(i)).posIndex = i;
        }
	}
	
	/**
	 * Stores the caller's list object itself, so later changes made through either reference show
	 * up in both places.
	 */
	public static void saveHomeList(HomeType homeType, ArrayList<HomeData> homeList) {
		listsByType.put(homeType, homeList);
	}
	
	/**
	 * Replaces the first entry whose package name matches with a new HomeData. If nothing matches,
	 * the list stays as it is.
	 */
	public static void updateSingleKarmaPlayData(HomeType homeType, KarmaPlayData playData) {
		
		int posIdx = -1; 
		
		for (int i=0; i<((ArrayList)listsByType.get(homeType)).size(); i++) {
			KarmaPlayData mKarmaPlayData = ((HomeData)((ArrayList)listsByType.get(homeType)).get(i)).mKarmaPlayData;
			if (mKarmaPlayData == null)
				continue;
			
			// pkgName is compared with equals, so the stored entry's pkgName must not be null.
			if (mKarmaPlayData.pkgName.equals(playData.pkgName)) {
				posIdx = i;
				break;
			}
		}
		
		// The whole HomeData is replaced, so any field set on the old entry, such as posIndex,
		// goes back to its default.
		if (posIdx >= 0) {
			((ArrayList)listsByType.get(homeType)).set(posIdx, new HomeData(playData));
		}
	}

	/**
	 * The home page list (the PRIMARY list); an empty list before the first save.
	 */
	public static ArrayList<HomeData> getHomeList(Context context) {
		// First access creates and stores an empty list, so callers always get a live list they
		// can change.
		if (listsByType.get(HomeType.PRIMARY) == null)
			listsByType.put(HomeType.PRIMARY, new ArrayList());
		return (ArrayList<HomeData>) listsByType.get(HomeType.PRIMARY);
	}

	/**
	 * Same effect as saveHomeList with PRIMARY.
	 */
	public static void setHomeList(ArrayList<HomeData> homeList) {
		saveHomeList(HomeType.PRIMARY, homeList);
	}

	public static void saveHomeList(ArrayList<HomeData> homeList) {
		saveHomeList(HomeType.PRIMARY, homeList);
	}

	public static ArrayList<HomeData> getFilteredHomeList(Context context) {
		return getFilteredHomeList(HomeType.PRIMARY, context);
	}

	public static ArrayList<OfferData> getOfferListDiamond(Activity homePage) {
		// Called first so that the PRIMARY list exists before the unchecked read in the typed
		// overload.
		getHomeList(homePage);
		return getOfferListDiamond(HomeType.PRIMARY, homePage);
	}

	public static int getOfferListCount(Activity homePage) {
		return getOfferListDiamond(homePage).size();
	}

	/**
	 * Overwrites both values together. Nothing in this class reads them.
	 */
	public static void setSuggestedOfferConfig(int limit, String tag) {
		suggestedOfferLimit = limit;
		suggestedOfferTag = tag;
	}

	/**
	 * Index of the first daily quest entry, or -1.
	 */
	public static int findDailyQuestDataIndex(ArrayList<HomeData> homeList) {
		for (int i = 0; i < homeList.size(); i++) {
			if (homeList.get(i).mDailyQuestData != null)
				return i;
		}
		return -1;
	}

	/**
	 * Same first-match scan as findDailyQuestDataIndex, for the reward level row.
	 */
	public static int findProfileRewardLevelDataIndex(ArrayList<HomeData> homeList) {
		for (int i = 0; i < homeList.size(); i++) {
			if (homeList.get(i).mProfileRewardLevelStatData != null)
				return i;
		}
		return -1;
	}

	/**
	 * Same first-match scan, for the gift card progress row.
	 */
	public static int findRewardProgressDataIndex(ArrayList<HomeData> homeList) {
		for (int i = 0; i < homeList.size(); i++) {
			if (homeList.get(i).mGiftCardProgressData != null)
				return i;
		}
		return -1;
	}

	/**
	 * Replaces the stored daily quest entry and returns its index, or -1 when the home list has
	 * none.
	 */
	public static int updateDailyQuestEntry(HomeData homeData, Context context) {
		// Replaces the whole entry at the found index, so the new HomeData must already hold the
		// daily quest payload.
		ArrayList<HomeData> homeList = getHomeList(context);
		int posIdx = findDailyQuestDataIndex(homeList);
		if (posIdx >= 0)
			homeList.set(posIdx, homeData);
		return posIdx;
	}

	/**
	 * Same whole-entry replacement as updateDailyQuestEntry, for the gift card progress row.
	 */
	public static int updateRewardProgressEntry(HomeData homeData, Context context) {
		ArrayList<HomeData> homeList = getHomeList(context);
		int posIdx = findRewardProgressDataIndex(homeList);
		if (posIdx >= 0)
			homeList.set(posIdx, homeData);
		return posIdx;
	}

	/**
	 * Unlike the other updates, this one swaps only the payload field inside the existing entry,
	 * so the rest of that entry stays as it was.
	 */
	public static int updateRewardLevelStatsEntry(ProfileRewardLevelStatData rewardLevelStatData, Context context) {
		ArrayList<HomeData> homeList = getHomeList(context);
		int posIdx = findProfileRewardLevelDataIndex(homeList);
		if (posIdx >= 0)
			homeList.get(posIdx).mProfileRewardLevelStatData = rewardLevelStatData;
		return posIdx;
	}

	/**
	 * The privonor entry of the play-time rows of the home list, or null.
	 */
	public static PlayWithAppSdkData findPrivonorPlaytimeData() {
		// Does not create the list, so it returns null before the first save.
		ArrayList<HomeData> homeList = (ArrayList<HomeData>) listsByType.get(HomeType.PRIMARY);
		if (homeList == null)
			return null;
		for (HomeData homeData : homeList) {
			if (homeData.mCategoryPlayAppData == null)
				continue;
			for (PlayWithAppSdkData sdkData : homeData.mCategoryPlayAppData.playWithAppSdkDataList) {
				if ("entry_type_privonor".equals(sdkData.getGeneralId()))
					return sdkData;
			}
		}
		return null;
	}
}
