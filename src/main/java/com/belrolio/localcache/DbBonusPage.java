package com.belrolio.localcache;

import android.content.Context;

import com.belrolio.model.BonusPageData;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.model.ScratcherData;

import java.util.ArrayList;

/**
 * The bonus page list, held only in a static field in memory; it is lost when the process ends.
 */
public class DbBonusPage {
    /**
     * Null until the first save or read; every delete method treats null as an empty list.
     */
    private static ArrayList<BonusPageData> bonusPageList = null;

    private DbBonusPage() { }

    /**
     * Stores the caller's list by reference, so later edits through this class change it.
     */
    public static void saveBonusPageList(ArrayList<BonusPageData> saveList) {
        // Passing null returns to the unsaved state, and the next get creates a fresh empty list.
        bonusPageList = saveList;
    }

    /**
     * The live list, not a copy; an empty list before the first save.
     */
    public static ArrayList<BonusPageData> getFilteredBonusPageList(Context context) {
        // Created lazily so callers never get null; the new list stays stored until a later save
        // replaces it.
        if (bonusPageList == null) {
            bonusPageList = new ArrayList<BonusPageData>();
        }
        return bonusPageList;
    }

    /**
     * Removes every reminder entry with this id.
     */
    public static void deleteSingleReminder(String reminderId) {
        if (bonusPageList == null) {
            return;
        }
        // Walks backwards so removing index i does not shift entries still to be checked.
        // reminderId must not be null.
        for (int i = bonusPageList.size() - 1; i >= 0; i--) {
            BonusPageData entry = bonusPageList.get(i);
            if (entry.mReminderData != null && reminderId.equals(entry.mReminderData.reminderId)) {
                bonusPageList.remove(i);
            }
        }
    }

    /**
     * Removes the first quiz entry with this id and returns its old index, or -1.
     */
    public static int deleteSingleQuiz(String quizStrId) {
        if (bonusPageList == null) {
            return -1;
        }
        // Stops at the first match, so later entries with the same id stay. The returned index now
        // holds the next entry.
        for (int i = 0; i < bonusPageList.size(); i++) {
            BonusPageData entry = bonusPageList.get(i);
            if (entry.mQuizData != null && quizStrId.equals(entry.mQuizData.quizStrId)) {
                bonusPageList.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the scratch card from its category row; true if one was removed.
     */
    public static boolean deleteSingleScratcher(String scratcherId) {
        if (bonusPageList == null) {
            return false;
        }
        // Only the first matching scratcher in any row is removed. A row emptied this way stays in
        // the list, unlike karma plays.
        for (BonusPageData entry : bonusPageList) {
            if (entry.mCategoryScratcherData == null) {
                continue;
            }
            ArrayList<ScratcherData> scratchers = entry.mCategoryScratcherData.scratcherDataList;
            for (int i = 0; i < scratchers.size(); i++) {
                if (scratcherId.equals(scratchers.get(i).scratcherId)) {
                    scratchers.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the play whose JSON equals the given one's from its entry, and the entry once it is
     * empty; returns the entry's index, or -1 if none matched.
     */
    public static int deleteSingleKarmaPlay(KarmaPlayData karmaPlayData) {
        if (bonusPageList == null) {
            return -1;
        }
        for (int i = 0; i < bonusPageList.size(); i++) {
            BonusPageData entry = bonusPageList.get(i);
            if (entry.mKarmaPlayContainerData == null) {
                continue;
            }
            ArrayList<KarmaPlayData> plays = entry.mKarmaPlayContainerData.getKarmaPlayDataList();
            for (int j = 0; j < plays.size(); j++) {
                // Matches on the JSON string rather than object identity, so an equal copy of the
                // play also matches.
                if (plays.get(j).playJsonDataStr.equals(karmaPlayData.playJsonDataStr)) {
                    plays.remove(j);
                    // An entry with no plays left is removed whole. The returned index then points
                    // at the entry that followed it.
                    if (plays.isEmpty()) {
                        bonusPageList.remove(i);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Replaces the play with the same package name; nothing changes if none matches.
     */
    public static void updateSingleKarmaPlayData(KarmaPlayData karmaPlayData) {
        if (bonusPageList == null) {
            return;
        }
        for (BonusPageData entry : bonusPageList) {
            if (entry.mKarmaPlayContainerData == null) {
                continue;
            }
            ArrayList<KarmaPlayData> plays = entry.mKarmaPlayContainerData.getKarmaPlayDataList();
            for (int j = 0; j < plays.size(); j++) {
                // Matches by package name, unlike delete, which matches the play JSON. Only the
                // first match is replaced, and each stored play needs a non-null pkgName.
                if (plays.get(j).pkgName.equals(karmaPlayData.pkgName)) {
                    plays.set(j, karmaPlayData);
                    return;
                }
            }
        }
    }
}
