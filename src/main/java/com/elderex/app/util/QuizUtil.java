/*
 * Static helpers for quiz lists on the home screen, with no shared state. They drop unusable
 * entries, locate a quiz and its bonus category header in the home entry list, and build the
 * header label with a count.
 */
package com.elderex.app.util;

import android.app.Activity;

import com.elderex.app.R;
import com.elderex.app.model.HomeEntry;
import com.elderex.app.model.UserQuiz;

import java.util.ArrayList;

public class QuizUtil {

    private QuizUtil() {}

    /**
     * Keeps quizzes that are non-null and have a quiz ref, in input order, and drops the rest. A
     * null list throws inside the try, so the result is an empty list. Any other exception stops
     * the scan and returns what was kept so far.
     */
    public static ArrayList<UserQuiz> filterQuizList(ArrayList<UserQuiz> unfilteredList, int positionIndex, Activity activity) {
        ArrayList<UserQuiz> quizList = new ArrayList<UserQuiz>();
        try {
            for (int i = 0; i < unfilteredList.size(); i++) {
                UserQuiz userQuiz = unfilteredList.get(i);
                if (userQuiz != null && userQuiz.getQuizRef() != null) {
                    quizList.add(userQuiz);
                } else if (userQuiz == null) {
                    getUsernameOrUnknown(activity);
                } else if (userQuiz.getQuizRef() == null) {
                    getUsernameOrUnknown(activity);
                }
            }
        } catch (Exception e) {
        }
        return quizList;
    }

    private static String getUsernameOrUnknown(Activity activity) {
        String username = "unknown?";
        try {
            username = MyUtil.getUserInfoAll(activity).getUserInfo().getProfile().getUsername();
        } catch (Exception e) {

        }
        return username;
    }

    public static QuizObjectInfo findQuizInfo(UserQuiz quizObject, ArrayList<HomeEntry> entryList) {
        QuizObjectInfo qri = new QuizObjectInfo();

        // -1 in either index means nothing was found.
        int indexCategory = -1;
        int indexQuiz = -1;
        // The scan stops at the quiz, so indexCategory is the last BONUS category at or before it.
        // For [BONUS category, quiz A, quiz B], searching for B gives 0 and 2. With no match, the
        // whole list is scanned, indexQuiz stays -1 and indexCategory is the last BONUS category
        // anywhere.
        for(int i=0; i < entryList.size(); i++) {
            HomeEntry e = entryList.get(i);

            HomeEntry.CategoryObject cateObject = e.getCategoryObject();
            if(cateObject != null && cateObject.entryType == HomeEntry.EntryType.BONUS) {
                indexCategory = i;
            }

            HomeEntry.BonusObject bonusObject = e.getBonusObject();
            if(bonusObject != null) {
                UserQuiz uq = bonusObject.userQuizObject;
                // Matching is by reference (==), not equals, so an equal copy from elsewhere is
                // not found. A null quizObject never matches.
                if(quizObject != null && uq != null && quizObject == uq) {
                    indexQuiz = i;
                    break;
                }
            }
        }
        qri.indexCategory = indexCategory;
        qri.indexQuiz = indexQuiz;
        return qri;
    }

    public static class QuizObjectInfo {
        public int indexCategory;
        public int indexQuiz;
    }
    /**
     * The count is added to the label by MyUtil.initNameWithNumber.
     */
    public static String initQuizCategoryStr(int quizSize, Activity activity) {
        String headerQuizInfoStr = activity.getString(R.string.quiz_karma_quizzes);
        headerQuizInfoStr = MyUtil.initNameWithNumber(headerQuizInfoStr, quizSize);
        return headerQuizInfoStr;
    }

}
