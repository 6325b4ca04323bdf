/*
 * Runs the app's startup screen. onCreate styles the window, syncs cached ids, and clears the
 * stored Adjust data. If the network and Play services checks pass, it then sends a boot-up
 * request. An existing user is routed on through BootUtil to MainActivity. A new user sees a
 * launch button; tapping it sends a get-started request, may show an invite popup, then asks for
 * GDPR consent, and consent creates an anonymous user who is then routed the same way. The loading
 * flag and launchState tie the callbacks to the lifecycle: onResume retries boot-up after a toast
 * error, and onRestart rebuilds the activity if a request was still loading.
 */
package com.elderex.app.ui.bootup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.home.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belrolio.core.LibDefines;
import com.belrolio.core.LibResource;
import com.belrolio.http_request.AnonCreateRequest;
import com.belrolio.http_request.BootUpRequest;
import com.belrolio.http_request.GetStartedRequest;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.localcache.DbBadgesRowData;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefLong;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.LibSharedPrefString.StringKey;
import com.belrolio.localcache.SharedPrefGDPRDialogData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.AdjustUtil;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.sdk.BranchUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.ui.other.SignInActivity;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.BootUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.InviteFlowUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.MyPushNotifUtil;
import com.belrolio.util.RouteActionUtil;
import com.belrolio.util.SplashUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.utils_dialog.BootUpDialogUtil;
import com.belrolio.utils_dialog.DisableOptOutTrackingDialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.GDPRDialogUtil;
import com.belrolio.utils_dialog.InviteDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;

public class BootUpActivity extends AppCompatActivity
{
    /**
     * This holds the target_page query parameter of a VIEW intent, or null; it is cleared when
     * boot-up reports a new user.
     */
    private String targetPage;
    private BootUpRequest bootUpRequest;
    private GetStartedRequest getStartedRequest;
    private AnonCreateRequest anonCreateRequest;
    private View launcherContainer;
    /**
     * Set by showLoading and cleared by hideLoading; onRestart and onResume read it to decide what
     * to redo.
     */
    private boolean loading = false;
    /**
     * Stays null until a callback sets it; only ERROR_TOAST changes what onResume does.
     */
    private LaunchState launchState;

    //==============================================

    private enum LaunchState
    {
        /**
         * DEFAULT follows a successful get-started request, GET_STARTED marks the launch button as
         * shown again, and ERROR_TOAST marks an error shown as a toast.
         */
        DEFAULT, GET_STARTED, ERROR_TOAST
    }

    //==============================================

    public static void startActivity(Activity activity)
    {
        Intent intent = new Intent(activity, BootUpActivity.class);
        // These flags clear the existing task, so the new BootUpActivity becomes its only
        // activity; onRestart uses this to rebuild itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    //==============================================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // splash animation
        SplashUtil.installSplashScreen(this);

        setContentView(R.layout.bootup_activity);

        // initial status bar color
        ThemeWidgetUtil.initStatusBarColor(this);
        // Both bars get the same page background color; applyWindowColors then picks light or dark
        // icons from it.
        applyWindowColors(
                getWindow(),
                getResources().getColor(com.elderex.app.R.color.page_generic_bg, getTheme()),
                getResources().getColor(com.elderex.app.R.color.page_generic_bg, getTheme())
        );

        // request loading of sound effects
        AudioUtil.requestLoadSFX(this);

        // button listeners
        findViewById(R.id.launch_button).setOnClickListener(createLaunchClickListener());

        findViewById(R.id.sign_in_here_text).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Signing in skips the new-user flow entirely: on completion, state is reset, the
                // invite flag is cleared, and the home screen opens.
                SignInActivity.startActivityReorder(SignInRequest.SignInType.BOOTUP, (Activity)BootUpActivity.this, new SignInActivity.IResponseBootup()
                {
                    @Override
                    public void onLogInCompletedBootup()
                    {
                        Activity activity = BootUpActivity.this;

                        // reset state after sign in
                        LibUtil.handleSignInReset();

                        // update shared pref
                        InviteFlowUtil.disableInviteFlow(activity);

                        MainActivity.startMainHome(activity);
                        BootUtil.finishDelay(activity);
                    }
                }, null);
            }
        });

        // launcher stays hidden until a new user is detected or a request fails
        this.launcherContainer = findViewById(R.id.launcher_container);
        // INVISIBLE rather than GONE, so the container keeps its layout space while hidden.
        this.launcherContainer.setVisibility(View.INVISIBLE);
        this.targetPage = getTargetPage(getIntent());
        this.bootUpRequest = new BootUpRequest();
        this.getStartedRequest = new GetStartedRequest();
        this.anonCreateRequest = new AnonCreateRequest();

        // get push notif token
        MyPushNotifUtil.getAndCachePushToken(this);

        // sync client user id
        syncClientUserId();

        // save push notif action if present
        RouteActionUtil.checkSavePushNotifAction(getIntent(), this);

        // clear stored adjust deeplink data
        LibSharedPrefString.deleteEntry(LibSharedPrefString.StringKey.ADJUST_RAW_DATA, this);

        LibUtil.checkClearImageCache(this);

        // checks internet and play services
        if (preCheckConditions(this))
        {
            // A request is sent only when both checks pass; otherwise the check has already shown
            // a dialog that finishes the activity.
            this.bootUpRequest.beginBootUp(this, bootUpResponse());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        // restart the boot up if a request was still loading
        if (this.loading)
        {
            // This calls the static startActivity(Activity) above, not
            // Activity.startActivity(Intent), so a fresh instance runs boot-up again from onCreate
            // while this one finishes.
            startActivity(this);
            finishActivity(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // launchState is not reset here, so every resume retries boot-up until a later callback
        // changes the state.
        if (launchState == BootUpActivity.LaunchState.ERROR_TOAST)
        {
            if (preCheckConditions(this))
            {
                this.bootUpRequest.beginBootUp(this, bootUpResponse());
            }
        }

        // a request is still loading, show the loader again
        else if (this.loading)
        {
            // The loader is shown again on return, because showLoading ran when the request began.
            showLoading();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // init Branch API
        BranchUtil.initBranch(this);
    }

    //==============================================

    private void syncClientUserId()
    {
        UserLibInfo jsonInfo = LibSharedPrefJson.getUserInfo(this);
        // A missing info object and a missing id both lead to null, which removes the stored entry
        // below.
        String clientUserId = (jsonInfo != null && jsonInfo.clientUserId != null)? jsonInfo.clientUserId : null;

        if (clientUserId != null)
        {
            LibSharedPrefString.setString(StringKey.CLIENT_USERID, clientUserId, this);
        }
        else
        {
            LibSharedPrefString.deleteEntry(StringKey.CLIENT_USERID, this);
        }
    }

    private void navigateNext()
    {
        // BootUtil picks the destination; any launch type other than the three handled here starts
        // nothing.
        BootUtil.goToNextActivity(this, new LibDefines.IResponseMainActivity()
        {
            @Override
            public void onStartPageActivity(LibDefines.NavPageType navPage, Activity activity)
            {
                MainActivity.startMainNew2(activity, navPage);
            }

            @Override
            public void onStartActivity(LibDefines.ActivityLaunchType activityLaunchType, Activity activity)
            {
                if (activityLaunchType == LibDefines.ActivityLaunchType.DEFAULT)
                {
                    MainActivity.startMainHome(activity);
                }
                else if (activityLaunchType == LibDefines.ActivityLaunchType.REORDER)
                {
                    MainActivity.startMainReorder(activity);
                }
                else if (activityLaunchType == LibDefines.ActivityLaunchType.NEW)
                {
                    MainActivity.startMainNew(activity);
                }
            }
        });
    }

    private boolean isLightColor(int color) 
    {
        // Weighted sum of the channels with weights 0.299, 0.587 and 0.114, scaled to 0..1 and
        // rising with brightness; white gives 1.0 and pure red gives 0.299.
        double darkness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        // Values above 0.5 count as light and exactly 0.5 counts as dark; mid gray 128,128,128
        // gives 128/255 ≈ 0.502, so it counts as light.
        return darkness > 0.5;
    }

    private void applyWindowColors(Window window, int statusBarColor, int navigationBarColor) 
    {
        // Allow setting colors on the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent flags would stop the solid bar colors set below from being drawn, so
        // both are cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Set the status bar and navigation bar colors
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);

        // update the colors again once the decor view runs its queued work
        window.getDecorView().post(() -> {
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        });

        // Get the WindowInsetsController
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        if (insetsController != null) {
            // Determine whether to use light icons or dark icons on each bar
            boolean isLightStatusBar = isLightColor(statusBarColor);
            boolean isLightNavBar = isLightColor(navigationBarColor);

            // Passing true asks for dark icons, which suit a light bar; for example, a white bar
            // gets dark icons.
            insetsController.setAppearanceLightStatusBars(isLightStatusBar);
            insetsController.setAppearanceLightNavigationBars(isLightNavBar);
        }
    }

    private void hideLoading()
    {
        this.loading = false;
        // Clearing the flag first means onResume will not bring the loader back.
        LoaderDialogUtil.hideLoader();
    }

    private void showLoading()
    {
        this.loading = true;
        // Setting the flag lets onResume show the loader again if the activity is left while a
        // request runs.
        LoaderDialogUtil.showLoader(this);
    }

    //==============================================
    //==============================================

    public static boolean preCheckConditions(Activity activity)
    {
        LibResource.getAppDisplayName(activity);

        // With no network, a dialog whose button finishes the activity is shown, and false keeps
        // the caller from sending any request.
        if (!DeviceUtil.isNetworkAvailable(activity))
        {
            BootUpDialogUtil.showGenericErrorNoInternet(activity, new BootUpDialogUtil.IDialogResponseLite()
            {
                @Override
                public void onClickRsponse()
                {
                    activity.finish();
                }
            });
            return false;
        }

        // Any result other than SUCCESS shows Google's own error dialog, requested with code -1.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, -1);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // The dialog cannot be cancelled, so closing it through its own controls is
                    // the path that finishes the activity.
                    activity.finish();
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false); // prevent user from closing dialog via the back-button
            dialog.show();

            return false;
        }

        return true;
    }

    //==============================================

    private BootUpRequest.IRequestResponse bootUpResponse()
    {
        return new BootUpRequest.IRequestResponse()
        {
            Activity activity = BootUpActivity.this;

            @Override
            public void onStartService()
            {
                showLoading();
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject)
            {
                ErrorDialogUtil.ResultInfo resultInfo = new ErrorDialogUtil.ResultInfo();
                // The finish response closes the activity from the dialog, and customEventResponse
                // tracks the device-id event; resultInfo reports back whether a toast was used.
                ErrorDialogUtil.showErrorDialog1(errorObject, createFinishResponse(activity), customEventResponse(activity), activity, resultInfo);

                // only update launchState when showing toast msg
                if (resultInfo.isToast)
                {
                    launchState = BootUpActivity.LaunchState.ERROR_TOAST;
                }
            }

            @Override
            public void onSuccess(final BootUpRequest.ResponseInfo responseInfo)
            {
                Activity activity = BootUpActivity.this;

                // store "tracking badge" data locally
                DbBadgesRowData.saveEntries(responseInfo.mBadgesRowDataList);

                // store home refresh wait duration locally
                if (responseInfo.homeFetchWaitMs > 0)
                {
                    // Only positive durations are stored; zero or a negative value keeps any
                    // duration stored earlier.
                    LibSharedPrefLong.setLong(LibSharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME, responseInfo.homeFetchWaitMs, activity);
                }

                // store GDPR dialog info
                SharedPrefGDPRDialogData.saveDialogData(responseInfo.gdprDialogData, activity);
                SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.ENABLE_NATIVE_BUZZAD, responseInfo.enableNativeBuzzAd, activity);

                // new user detected, allow user to tap button before navigating to next screen
                if (responseInfo.mbIsNewUser)
                {
                    // A new user goes through the get-started flow, so any page from the deep link
                    // is dropped.
                    targetPage = null;

                    // change state and show launch button
                    launchState = BootUpActivity.LaunchState.GET_STARTED;
                    launcherContainer.setVisibility(View.VISIBLE);

                    // mixpanel first launch event
                    MixpanelUtil.trackFirstLaunch(activity);
                }

                // existing user, proceed to next screen
                else
                {
                    // saving user info locally
                    LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);

                    // reset invite flow bool
                    InviteFlowUtil.disableInviteFlow(activity);

                    // update Crashlytics and Mixpanel with user info
                    UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
                    // The user info is read back from preferences after saving, so Crashlytics and
                    // Mixpanel get the stored form; a null crashlyticsUserId resets the
                    // Crashlytics id to empty.
                    CrashUtil.setCrashlyticsUserInfo(userInfo);
                    MixpanelUtil.identifyIdAndPeople(userInfo, activity);

                    // Routing happens only for existing users; new users wait for the launch
                    // button.
                    navigateNext();
                }
            }

            @Override
            public void onFinally()
            {
                // The loader is hidden here for both success and error, since onError above does
                // not hide it.
                hideLoading();
            }

        };
    }

    private AnonCreateRequest.IRequestResponse anonCreateResponse()
    {
        return new AnonCreateRequest.IRequestResponse()
        {
            Activity activity = BootUpActivity.this;

            @Override
            public void onStartService()
            {
                showLoading();
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject)
            {
                // The loader is hidden here because onFinally below is empty.
                hideLoading();

                ErrorDialogUtil.ResultInfo resultInfo = new ErrorDialogUtil.ResultInfo();
                ErrorDialogUtil.showErrorDialog1(errorObject, createFinishResponse(activity), customEventResponse(activity), activity, resultInfo);

                // only update launchState when showing toast msg
                if (resultInfo.isToast)
                {
                    launchState = BootUpActivity.LaunchState.ERROR_TOAST;
                }
            }

            @Override
            public void onSuccess(AnonCreateRequest.ResponseInfo responseInfo)
            {
                Activity activity = BootUpActivity.this;

                // saving user info locally
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);

                // update Crashlytics and Mixpanel with user info
                UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
                CrashUtil.setCrashlyticsUserInfo(userInfo);
                MixpanelUtil.identifyIdAndPeople(userInfo, activity);

                navigateNext();
            }

            // Since only onError clears the loader, the loading flag stays true after a successful
            // creation while navigateNext runs.
            @Override
            public void onFinally()
            {
            }
        };
    }

    private void createAnonUser()
    {
        String raw1 = LibSharedPrefString.getPrefString0(StringKey.BRANCH_RAW_DATA, this);
        String raw2 = AdjustUtil.getAdjustRawDataStr(this);

        // Both attribution strings come from stored Branch and Adjust data, the same values the
        // get-started request sends.
        this.anonCreateRequest.createUser(raw1, raw2, anonCreateResponse(), this);
    }

    private View.OnClickListener createLaunchClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                Activity activity = BootUpActivity.this;

                // The button is hidden while the request runs; it reappears on error or when GDPR
                // consent is declined.
                launcherContainer.setVisibility(View.INVISIBLE);

                // retrieve stored branchLink data
                String raw1 = LibSharedPrefString.getPrefString0(StringKey.BRANCH_RAW_DATA, activity);

                // retrieve stored adjust link data
                String raw2 = AdjustUtil.getAdjustRawDataStr(activity);

                // start the get started request
                getStartedRequest.beginGetStarted(raw1, raw2, activity, new GetStartedRequest.IRequestResponse()
                {
                    @Override
                    public void onStartService() { showLoading(); }

                    @Override
                    public void onSuccess(GetStartedRequest.ResponseInfo responseInfo)
                    {
                        // A referrer code sends the user through the invite popup, whose collect
                        // action leads to the same GDPR prompt as the other branch.
                        if (responseInfo.referrerCode != null)
                        {
                            // wait for user to respond to the invite popup
                            launchState = BootUpActivity.LaunchState.DEFAULT;

                            // update shared pref
                            InviteFlowUtil.setBranchLinkIsInviteFlow(activity);

                            // show invite flow popup
                            InviteDialogUtil.showSignUpNowToCollectPopup(
                                    responseInfo.dialogInviteFlowTitle, responseInfo.dialogInviteFlowMsg, responseInfo.dialogInviteFlowPointsStr,
                                    collectNowResponse(), activity
                            );
                        }
                        else
                        {
                            // Both success branches set DEFAULT, which stops onResume from
                            // retrying boot-up after an earlier toast error.
                            launchState = BootUpActivity.LaunchState.DEFAULT;

                            // show GDPR tracking alert going forward
                            GDPRDialogUtil.showGDPRDataCollectionAlert(SharedPrefGDPRDialogData.getDialogData(activity), new GDPRDialogUtil.IResponseGDPR()
                            {
                                @Override
                                public void onClickGDPR(AlertDialog dialog, boolean userConsent)
                                {
                                    if (userConsent)
                                    {
                                        dialog.dismiss();

                                        // reset invite flow bool
                                        InviteFlowUtil.disableInviteFlow(activity);

                                        createAnonUser();
                                    }
                                    else
                                    {
                                        dialog.dismiss();

                                        // change state and show launch button
                                        launchState = BootUpActivity.LaunchState.GET_STARTED;
                                        launcherContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, activity);
                        }
                    }

                    @Override
                    public void onError(ErrorParseUtil.ErrorObject errorObject)
                    {
                        // showErrorDialog2 gets no finish callback, so the activity stays open and
                        // the launch button is shown again for a retry.
                        ErrorDialogUtil.showErrorDialog2(errorObject, activity);

                        // error, show launch button
                        launchState = BootUpActivity.LaunchState.GET_STARTED;
                        launcherContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinally()
                    {
                        // The loader is hidden on both success and error once the request ends.
                        hideLoading();
                    }
                });
            }
        };
    }

    private InviteDialogUtil.IBranchCollectNowResponse collectNowResponse()
    {
        return new InviteDialogUtil.IBranchCollectNowResponse()
        {
            @Override
            public void onCollectNowResponse()
            {
                Activity activity = BootUpActivity.this;

                // show GDPR tracking alert going forward
                GDPRDialogUtil.showGDPRDataCollectionAlert(SharedPrefGDPRDialogData.getDialogData(activity), new GDPRDialogUtil.IResponseGDPR()
                {
                    @Override
                    public void onClickGDPR(AlertDialog dialog, boolean userConsent)
                    {
                        // Unlike the non-invite path, consent here does not clear the invite flag
                        // set before the popup, so the flag stays on for anonymous creation.
                        if (userConsent)
                        {
                            dialog.dismiss();
                            createAnonUser();
                        }
                        else
                        {
                            dialog.dismiss();

                            // change state and show launch button
                            launchState = BootUpActivity.LaunchState.GET_STARTED;
                            launcherContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }, activity);
            }
        };
    }

    //==============================================

    private static String getTargetPage(Intent intent)
    {
        String targetPage = null;
        // Only VIEW intents are read; a URI with the query target_page=home yields "home", while a
        // missing parameter or missing data yields null.
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Uri data = intent.getData();
            if (data != null)
            {
                targetPage = data.getQueryParameter("target_page");
            }
        }

        return targetPage;
    }

    //==============================================

    private static void finishActivity(Activity activity)
    {
        activity.finish();
    }

    private static BootUpDialogUtil.IDialogResponseLite createFinishResponse(Activity activity)
    {
        return new BootUpDialogUtil.IDialogResponseLite()
        {
            @Override
            public void onClickRsponse()
            {
                // Closes the activity passed in when the user answers the error dialog.
                finishActivity(activity);
            }
        };
    }

    private static DisableOptOutTrackingDialogUtil.ICustomEventResponse customEventResponse(Context context)
    {
        return new DisableOptOutTrackingDialogUtil.ICustomEventResponse()
        {
            @Override
            public void onShowDialog(String eventTag)
            {
                // Only the "error_karma_device_id" tag is tracked; all other tags are ignored.
                if (eventTag.equals("error_karma_device_id"))
                {
                    UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
                    MixpanelUtil.trackGoogleIdDisabled(userInfo, context);
                }
            }
        };
    }
}
