/*
 * Picks the screen to show after start-up and then closes the current one. goToNextActivity
 * checks, in priority order, a pending route action, a ready interstitial, and an invite flow for
 * an unregistered user, and otherwise takes the standard flow; the first match returns early. The
 * caller's listener does the actual launch, with a launch type or page type chosen per branch.
 * Every branch then calls finishDelay, which finishes the activity after 1500 ms.
 */
package com.belrolio.util;

import android.app.Activity;
import android.util.Log;

import com.belrolio.core.LibDefines;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.elderex.app.sdk.InMarketUtil;
import com.belrolio.ui.other.InMarketStaticActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.widget.TimerDelay;

public class BootUtil {
    static final String TAG = BootUtil.class.getSimpleName();


    private BootUtil() {}

    /**
     * Routes the user to the next screen based on the pending route action, the InMarket state or the invite flow.
     */
    public static void goToNextActivity(final Activity activity, final LibDefines.IResponseMainActivity listener) {

        // Stored user info is read up front but used only by the invite-flow branch, where
        // isRegistered decides whether sign-up is shown.
        final UserLibInfo _userLibInfo = LibSharedPrefJson.getUserInfo(activity);

        if (RouteActionUtil.checkHasRouteAction(activity)) {

            // The daily check-in and offer branches disable the invite flow but leave the route
            // action set, unlike the bonus and fallback branches, which reset it.
            if(RouteActionUtil.checkIsActionDailyQuestCheckin(activity)) {
                InviteFlowUtil.disableInviteFlow(activity);

                listener.onStartActivity(LibDefines.ActivityLaunchType.NEW, activity);

                finishDelay(activity);

                return;

            }


            if (RouteActionUtil.checkIsActionOffer(activity)) {

                InviteFlowUtil.disableInviteFlow(activity);


                listener.onStartActivity(LibDefines.ActivityLaunchType.NEW, activity);

                finishDelay(activity);

                return;
            }


            // A bonus page action opens the BONUS page through onStartPageActivity instead of a
            // plain activity launch, and it does not touch the invite flow.
            if(RouteActionUtil.checkIsActionBonusPage(activity)) {


                RouteActionUtil.resetRouteAction(activity);

                listener.onStartPageActivity(LibDefines.NavPageType.BONUS, activity);

                finishDelay(activity);

                return;

            }


            // Any other route action is cleared, and the listener is asked for a REORDER launch.
            RouteActionUtil.resetRouteAction(activity);

            InviteFlowUtil.disableInviteFlow(activity);

            listener.onStartActivity(LibDefines.ActivityLaunchType.REORDER, activity);

            finishDelay(activity);


            return;
        }

        /////////////
        //InMarket//
        ///////////

        if (InMarketUtil.isInterstitialReady(activity)) {
            // The main launch waits until the interstitial screen reports onInMarketDone, and then
            // it uses the DEFAULT launch type.
            InMarketStaticActivity.startActivityReorder(activity, new InMarketStaticActivity.IResponse() {
                @Override
                public void onInMarketDone(Activity doneActivity) {
                    listener.onStartActivity(LibDefines.ActivityLaunchType.DEFAULT, activity);
                }

                @Override
                public void onSetReadyForInterstitial(Activity activity) {
                    InMarketUtil.setReadyForInterstitial(activity);
                }
            });
            finishDelay(activity);

            return;
        }




        ////////////////////
        //Invites / Deferred Deep Link//
        ///////////////////

        boolean isInviteFlow = InviteFlowUtil.getBranchLinkIsInviteFlow(activity);

        // An unregistered user arriving through an invite link is sent to sign-up; a registered
        // user falls through to the standard flow.
        if (isInviteFlow && !_userLibInfo.isRegistered) {

            Log.d(TAG, "Invite flow");

            SignUpActivity.startActivityReorder(activity, new SignUpActivity.IResponse() {
                @Override
                public void navigateToHome() {

                    LibUtil.handleSignUpReset();

                    listener.onStartActivity(LibDefines.ActivityLaunchType.DEFAULT, activity);
                }

                @Override
                public void onGoBack() {

                    listener.onStartActivity(LibDefines.ActivityLaunchType.DEFAULT, activity);

                }

                // Sign-in completion launches with NEW, while going home or going back uses
                // DEFAULT; the home and sign-in callbacks each run their own reset first.
                @Override
                public void onSignInCompleted() {

                    LibUtil.handleSignInReset();

                    listener.onStartActivity(LibDefines.ActivityLaunchType.NEW, activity);

                }
            });

            finishDelay(activity);

            return;
        }



        ////////////////////
        //Normal User Base Cases//
        ///////////////////






        Log.d(TAG, "Standard flow");

        // Most scenarios are defined above as early returns. All sub-cases here are standard flow.


        InviteFlowUtil.disableInviteFlow(activity);

        listener.onStartActivity(LibDefines.ActivityLaunchType.REORDER, activity);

        finishDelay(activity);


    }

    /**
     * Finishes the given activity 1500 ms after the call instead of at once; the timer's execution
     * count is ignored.
     */
    public static void finishDelay(final Activity activity) {
        new TimerDelay().tryPostDelay(1500, new TimerDelay.IResponseTimer() {
            @Override
            public void onTimerResponse(int executionCount) {
                activity.finish();
            }
        });
    }


}
