/*
 * Drives the location-permission flow behind a bonus page prompt. handleInMarketLogic requires
 * push notifications to be on, shows a location alert, and routes on the state the alert reports:
 * both disabled states go to handleInMarketDisabled, while the incomplete and enabled states open
 * the location list screen. handleInMarketDisabled re-checks push and then either calls
 * checkLocationAndNavigate or opens app detail settings. checkLocationAndNavigate steps from app
 * permission to device location to detail settings and stops at the first gap it finds.
 */
package com.belrolio.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.belrolio.R;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.InMarketDialogData;
import com.belrolio.model.UserLibInfo;
import com.elderex.app.sdk.InMarketUtil;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.utils_dialog.InMarketDialogUtilV2;
import com.elderex.app.util.MyLocationUtil;

public class BonusPageUtil {

    private BonusPageUtil() {}


    public static void handleInMarketLogic(InMarketDialogData inMarketDialogData, final Activity activity) {

        boolean isPush = MyPushNotifUtil.checkIsPushNotifEnabled(activity);

        // With push off the alert never appears, and the user only gets a localized toast.
        if(!isPush) {
            ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.location_enable_notification_msg, activity), activity);
            return;
        }

        InMarketDialogUtilV2.showInmarketLocationAlert(inMarketDialogData, activity, new InMarketDialogUtilV2.IResponse() {
            @Override
            public void onConfirm(InMarketDialogUtilV2.InMarketState inMarketState) {

                // DISABLED and OTHER_DISABLED take the same path, reading the stored user info
                // before handing off.
                if(inMarketState == InMarketDialogUtilV2.InMarketState.DISABLED || inMarketState == InMarketDialogUtilV2.InMarketState.OTHER_DISABLED ) {

                    // In this case, handle the pop up logic, to forward user to either location settings or app-settings

                    UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activity);


                    handleInMarketDisabled(userLibInfo, activity);

                } else if (inMarketState == InMarketDialogUtilV2.InMarketState.INCOMPLETE) {

                    ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.INMARKET_LOCATIONS, activity);

                } else if(inMarketState == InMarketDialogUtilV2.InMarketState.ENABLED) {

                    ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.INMARKET_LOCATIONS, activity);

                }
            }
        });
    }



    public static void handleInMarketDisabled(UserLibInfo userLibInfo, final Activity activity) {

        boolean isPush = MyPushNotifUtil.checkIsPushNotifEnabled(activity);


        // Push is checked again here because this method is public and can be called without
        // handleInMarketLogic's guard.
        if(isPush) {
            boolean hasAsked = PermissionUtil.checkCanShowOffiicalLocationPrompt(activity);

            // When this check passes, the code inspects location state in detail; otherwise it
            // goes straight to app detail settings.
            if(hasAsked) {


                checkLocationAndNavigate(activity);


            } else {

                LibUtil.gotoDetailSettings(activity);
            }


        } else {
            // Push notif is disabled: show fallback for Push notif rejected

            PermissionUtil.handlePushNotifRejected(activity);
        }


    }


    private static void checkLocationAndNavigate(Activity activity) {
        // The HOME and BONUS_PAGE timestamps are cleared before any navigation, whichever branch
        // follows.
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);

        boolean appSpecificEnabled = MyLocationUtil.isLocationEnabledAppSpecific(activity);

        if (!appSpecificEnabled) {
            InMarketUtil.requestOfficialGooglePermission(activity);
            return;
        }

        boolean globalEnabled = MyLocationUtil.isLocationEnabledGlobal(activity);

        // Reached only when the app-level permission is already granted; the system location
        // settings screen opens if device location is off.
        if (!globalEnabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
            return;
        }

        // With both app and device location on, app detail settings is the remaining destination.
        LibUtil.gotoDetailSettings(activity);
    }
}
