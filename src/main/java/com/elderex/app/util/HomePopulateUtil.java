package com.elderex.app.util;

import android.content.Context;

import com.belrolio.model.HomeData;
import com.belrolio.model.QuizData;
import com.belrolio.model.KarmaPlayData;

import java.util.ArrayList;

//############
//############ HomePopulateUtil
//############
public class HomePopulateUtil {

    //#############
    //############# private constructor/helpers
    //#############

    //######## NO CLASS INSTANTIATION
    private HomePopulateUtil() {

    }

    //#############
    //############# Main Entry Point
    //#############

    //######## Refills the given positions with the on device entries first, then the off device ones
    private static void reorderByPositions(ArrayList srcList, ArrayList posList, ArrayList onDeviceList, ArrayList offDeviceList) {
        //#### Refill the list with on device then off device, at the appropriate positions
        int posIdx = 0;

        //#### On Device
        for (int deviceIdx = 0; deviceIdx < onDeviceList.size(); deviceIdx += 1) {
            Object srcObject = onDeviceList.get(deviceIdx);
            // posList holds the original indexes of this bucket in ascending order, so on-device
            // items take the earliest slots. Example: slots [1,4,6] with on-device [C] and
            // off-device [A,B] become 1=C, 4=A, 6=B.
            int dstIdx = (Integer) posList.get(posIdx);
            srcList.set(dstIdx, srcObject);

            posIdx += 1;
        }

        //#### Off Device
        for (int deviceIdx = 0; deviceIdx < offDeviceList.size(); deviceIdx += 1) {
            Object srcObject = offDeviceList.get(deviceIdx);
            // posIdx carries over from the on-device loop, so the two lists together must match
            // posList's size.
            int dstIdx = (Integer) posList.get(posIdx);
            srcList.set(dstIdx, srcObject);

            posIdx += 1;
        }
    }

    //######## Keeps everything in the set positions, except to subgroup them simply on device first
    public static ArrayList<HomeData> initFilteredOffers(ArrayList<HomeData> homeDataList, Context context) {

        //########
        //######## Create the lists
        //########
        ArrayList karmaPlayOfferIndexList = new ArrayList();
        ArrayList karmaPlayOnDeviceList = new ArrayList();
        ArrayList karmaPlayOffDeviceList = new ArrayList();

        ArrayList quizIndexList = new ArrayList();
        ArrayList quizOnDeviceList = new ArrayList();
        ArrayList quizOffDeviceList = new ArrayList();

        //########
        //######## Sort each entry into its bucket
        //########
        for (int homeIdx = 0; homeIdx < homeDataList.size(); homeIdx += 1) {
            HomeData homeData = homeDataList.get(homeIdx);

            //########
            //######## Should be ONE of these
            //########
            KarmaPlayData karmaPlayData = homeData.mKarmaPlayData;
            QuizData quizData = homeData.mQuizData;

            //########
            //######## KARMA PLAY
            //########
            if (karmaPlayData != null) {
                // The index is recorded in both branches, so the positions list keeps the original
                // order of the whole bucket.
                if (karmaPlayData.getIsOnDevice()) {
                    karmaPlayOfferIndexList.add(homeIdx);
                    karmaPlayOnDeviceList.add(homeData);
                } else {
                    karmaPlayOfferIndexList.add(homeIdx);
                    karmaPlayOffDeviceList.add(homeData);
                }
                // An entry with KarmaPlay data is never also counted as a quiz.
                continue;
            }

            //########
            //######## QUIZ
            //########
            if (quizData != null) {
                if (quizData.getIsOnDevice()) {
                    quizIndexList.add(homeIdx);
                    quizOnDeviceList.add(homeData);
                } else {
                    quizIndexList.add(homeIdx);
                    quizOffDeviceList.add(homeData);
                }
            }
        }

        //########
        //######## CHECKPOINT: After sorting them but before adding to list, do FTUE for KarmaPlay
        //########
        HomeFtueUtil.checkSetKarmaPlayFtue(karmaPlayOnDeviceList);

        //########
        //######## Reassemble the list back together from the parts -> ON DEVICE then OFF DEVICE (within the buckets of KarmaPlay, Quizzes, etc)
        //########
        reorderByPositions(homeDataList, karmaPlayOfferIndexList, karmaPlayOnDeviceList, karmaPlayOffDeviceList);
        // Entries of other types keep their original positions untouched.
        reorderByPositions(homeDataList, quizIndexList, quizOnDeviceList, quizOffDeviceList);

        //########
        //######## CHECKPOINT: Set posIndex now
        //########
        for (int posIdx = 0; posIdx < homeDataList.size(); posIdx += 1) {
            HomeData thisHomeData = homeDataList.get(posIdx);
            // posIndex reflects the final order after both buckets are reordered.
            thisHomeData.posIndex = posIdx;
        }
        // The input list is changed in place and returned as well.
        return homeDataList;
    }
}
//############
//############ END : HomePopulateUtil
//############
