/*
 * Sets up the BuzzAd Benefit SDK and passes the app's user data to it. initBuzzAd starts the SDK
 * for the application. getBuzzAdConfigInfo supplies the feed and native unit ids, which
 * BuzzAdNativeUtil uses to load native ads. registerSessionReadyReceiver listens for the SDK's
 * session-ready broadcast once and unregisters on the first one. setUserInfo copies user id,
 * gender and birth year into the SDK profile and sets video autoplay to Wi-Fi only.
 */
package com.elderex.app.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elderex.app.model.UserInfo;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class BuzzAdUtil {
    private BuzzAdUtil() {}

    /**
     * Matches exact lowercase text only; any other value maps to null. A null argument throws, so
     * setUserInfo checks for null before calling it.
     */
    private static UserProfile.Gender toGender(String val) {
        if (val.equals("female"))
            return UserProfile.Gender.FEMALE;
        else if (val.equals("male"))
            return UserProfile.Gender.MALE;
        else
            return null;
    }

    public static class BuzzAdConfigInfo {
        public final String feedUnitId;
        public final String nativeUnitId;
        BuzzAdConfigInfo(String feedUnitId, String nativeUnitId) {
            this.feedUnitId = feedUnitId;
            this.nativeUnitId = nativeUnitId;
        }
    }

    /**
     * Returns a new holder on each call with fixed ids.
     */
    public static BuzzAdConfigInfo getBuzzAdConfigInfo() {
        String feedUnitId = "1100";
        String nativeUnitId = "1200";

        return new BuzzAdConfigInfo(feedUnitId, nativeUnitId);
    }

    public static void initBuzzAd(Application application) {
        BuzzAdBenefitConfig config = new BuzzAdBenefitConfig.Builder(application).build();
        BuzzAdBenefit.init(application, config);
    }

    public static void registerSessionReadyReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(sessionReadyReceiver, BuzzAdBenefit.getSessionReadyIntentFilter());
    }

    private static void unregisterSessionReadyReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(sessionReadyReceiver);
    }

    /**
     * One-shot: it unregisters itself on the first session-ready broadcast, so waiting for another
     * session needs registerSessionReadyReceiver to be called again.
     */
    private static BroadcastReceiver sessionReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterSessionReadyReceiver(context);
        }
    };

    public static void setUserInfo(UserInfo userInfo, Context context) {
        // Builds on the SDK's current profile so that fields not set here are kept.
        UserProfile userProfile = new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                .userId(userInfo.clientUserId)
                .build();

        String genderVal = userInfo.genderVal;
        int birthYear = userInfo.birthYear;

        // Gender and birth year are applied only together. For example, genderVal "male" with
        // birthYear -1 sets neither, while "other" with a non-negative year sets the year and a
        // null gender.
        if (genderVal != null && birthYear >= 0) {
            userProfile =  new UserProfile.Builder(userProfile)
                    .gender(toGender(genderVal))
                    .birthYear(birthYear)
                    .build();
        }

        BuzzAdBenefit.setUserProfile(userProfile);

        // Builds on the current preferences and changes only autoplay, to Wi-Fi only.
        UserPreferences userPreferences = new UserPreferences.Builder(BuzzAdBenefit.getUserPreferences())
                .autoplayType(AutoplayType.ON_WIFI)
                .build();
        BuzzAdBenefit.setUserPreferences(userPreferences);
    }

}
