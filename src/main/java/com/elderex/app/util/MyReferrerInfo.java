/*
 * Stores invite-link referral data from either of two attribution tracker callbacks and shows a
 * welcome dialog for it on the home screen. The first init call made while the tracking window is
 * unexpired fixes trackerType, and after that both init methods do nothing for the rest of the
 * process. A referrer shaped as name_x_points is split and saved to shared preferences along with
 * link type 1. The getters and getIsInviteFlow read those values back. tryShowSignupNowPopup shows
 * the dialog when a chain of checks passes and sets the static showing flag, and disableFlow
 * deletes the stored values.
 */
package com.elderex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefInt;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.model.User;
import com.elderex.app.model.UserData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.activity.HomeActivity;

import unnamed.WelcomeCancelClickListener;
import unnamed.WelcomeOkClickListener;

public class MyReferrerInfo {

    /**
     * Resets the showing flag; the returned false is constant and carries no information.
     */
    public static boolean clearShowing() {
        showing = false;
        return false;
    }

    private MyReferrerInfo()
    {
    }

    public static boolean isShowing() {
        return showing;
    }

    private static boolean showing = false;
    /**
     * Null until an init call finds the window unexpired. It is set even when the referrer is
     * null, which still blocks the other tracker from storing anything later.
     */
    private static UTMUtil.TrackerType trackerType = null;

    /**
     * When the window has expired, nothing is stored and trackerType stays null.
     */
    public static void initReferrerInfoAdjust(String referrer, Context context, String log) {
        if (trackerType == null) {
            boolean expired = UTMUtil.getTimeExpired(context);
            if (!expired) {
                trackerType = UTMUtil.TrackerType.ADJUST;
                if (referrer != null) {
                    storeReferrer(referrer, context, "adjust", log);
                }
            }
        }
    }

    public static void initReferrerInfoAppsFlyer(String referrer, Context context, String log) {
        if (trackerType == null) {
            boolean expired = UTMUtil.getTimeExpired(context);
            if (!expired) {
                trackerType = UTMUtil.TrackerType.APPS_FLYER;
                if (referrer != null) {
                    storeReferrer(referrer, context, "appsflyer", log);
                }
            }
        }
    }

    /**
     * For example, "abc_x_250" stores name "abc", points 250 and link type 1. Link type is written
     * last, so it is set only after both parts were saved. A non-numeric points part throws after
     * the name is already stored and is caught below. Three-part input such as "a_x_b_x_c", or
     * "abc_x_" (split drops the trailing empty part), is logged and stores nothing.
     */
    private static void storeReferrer(String referrer, Context context, String type, String details) {

        try {

            if (referrer.contains("_x_")) {
                final String separator = "_x_";
                String[] parts = referrer.split(separator);

                if (parts.length == 2) {

                    String shorten = parts[0];
                    SharedPrefString.setString(SharedPrefString.StringKey.TRACKER_REFERRER_NAME, shorten, context);

                    String pointsStr = parts[1];
                    int points = Integer.parseInt(pointsStr);
                    SharedPrefInt.setInt(SharedPrefInt.IntKey.TRACKER_REFERRER_POINTS, points, context);

                    SharedPrefInt.setInt(SharedPrefInt.IntKey.TRACKER_LINK_TYPE, 1, context);
                } else {
                    CrashUtil.log(new Exception("Expected length 2:" + referrer));
                }
            } else {
                CrashUtil.log(new Exception("No separator:" + referrer));
            }
        } catch (Exception e) {
            // Both branches report the tracker type and details; only this one adds the referrer
            // text.
            if (referrer != null) {
                CrashUtil.logAppend(type + " : MyReferrerinfo2 NULL: Yes: " + referrer + "\n" + details, e);
            }
            else {
                CrashUtil.logAppend(type + " : MyReferrerinfo2 NULL: No \n" + details, e);
            }
        }
    }
    /**
     * Shows the welcome dialog only if all these checks pass in order: invite flow stored,
     * PopupHandler.canShow, host activity running, user not registered, UTM initialised from the
     * server for this user, and the user not organic. The message uses the stored points. The
     * dialog is not cancelable, so back presses and outside touches leave it open; each button
     * listener gets the dialog and the host activity.
     */
    public static void tryShowSignupNowPopup(UserData userData, HomeActivity hostActivity) {

        User userInfo = userData.getUserInfo();

        boolean isInvite = getIsInviteFlow(hostActivity);
        if (isInvite) {
            boolean canShow = PopupHandler.canShow();

            if (canShow) {

                boolean activityIsRunning = hostActivity.getIsRunning();
                if (activityIsRunning) {
                    boolean userIsRegistered = Util.checkUserIsRegistered(hostActivity);

                    if (!userIsRegistered) {
                        boolean initialized = UTMUtil.utmIsInitializedFromServer(userInfo);
                        if (initialized) {
                            boolean _hasOptedOut = UTMUtil.determineUserIsOrganic(hostActivity);
                            if (!_hasOptedOut) {

                                int points = getReferrerPoints(hostActivity);
                                String pointsStr = Integer.toString(points);

                                Button ok = null;
                                TextView cancel = null;

                                LayoutInflater factory = hostActivity.getLayoutInflater();
                                // Inflated with no parent because the AlertDialog supplies the
                                // container through setView.
                                View dialogWelcomeLayout = factory.inflate(R.layout.dialog_invite_welcome, null);
                                TextView title = (TextView) dialogWelcomeLayout.findViewById(R.id.offer_dialog_title);
                                title.setText(hostActivity.getString(R.string.invite_adjust_welcome_title));
                                TextView msg = (TextView) dialogWelcomeLayout.findViewById(R.id.offer_dialog_msg);
                                msg.setText(hostActivity.getString(R.string.invite_adjust_confirmation, pointsStr));

                                ok = (Button) dialogWelcomeLayout.findViewById(R.id.welcome_btn_ok);
                                cancel = (TextView) dialogWelcomeLayout.findViewById(R.id.welcome_btn_cancel);

                                AlertDialog dialogWelcome = new AlertDialog.Builder(hostActivity).create();
                                dialogWelcome.setCancelable(false);


                                ok.setOnClickListener(new WelcomeOkClickListener(hostActivity, dialogWelcome));
                                cancel.setOnClickListener(new WelcomeCancelClickListener(hostActivity, dialogWelcome));

                                dialogWelcome.setView(dialogWelcomeLayout);
                                dialogWelcome.show();

                                // Set only after show(), so isShowing reports true only once a
                                // dialog was actually displayed.
                                showing = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when link type is 1, and removes all three keys, so getIsInviteFlow afterwards
     * returns false.
     */
    public static void disableFlow(Context context) {
        int linkType = getLinkType(context);
        if (linkType == 1) {
            SharedPrefInt.deleteEntry(SharedPrefInt.IntKey.TRACKER_LINK_TYPE, context);
            SharedPrefString.deleteEntry(SharedPrefString.StringKey.TRACKER_REFERRER_NAME, context);
            SharedPrefInt.deleteEntry(SharedPrefInt.IntKey.TRACKER_REFERRER_POINTS, context);
        }
    }

    /**
     * Returns the points storeReferrer saved for the invite link.
     */
    public static int getReferrerPoints(Context context) {
        int points = SharedPrefInt.getInt(SharedPrefInt.IntKey.TRACKER_REFERRER_POINTS, context);
        return points;
    }

    public static String getReferrerName(Context context) {
        String name = SharedPrefString.getString(SharedPrefString.StringKey.TRACKER_REFERRER_NAME, context);
        return name;
    }

    public static boolean getIsInviteFlow(Context context) {
        int linkType = getLinkType(context);
        if (linkType == 1) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns 0 when the key is unset, so a missing entry means "not an invite flow".
     */
    private static int getLinkType(Context context) {
        return SharedPrefInt.getIntWithDefault(SharedPrefInt.IntKey.TRACKER_LINK_TYPE, 0, context);
    }


}
