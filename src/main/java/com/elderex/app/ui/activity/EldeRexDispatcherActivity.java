/*
 * Launch-screen activity that checks the device in with the server as soon as it is created, then
 * routes the user onward. A returning device is identified at once and sent on through
 * navigateToOffer. For a new device, badge data and GDPR texts are stored, and a poller waits for
 * BranchUtil to report that it is initialised before it reveals the launch button. That button
 * leads, through sign-up or account dialogs and a GDPR consent alert, to signUpDevice, whose
 * success also ends in navigateToOffer. Fields such as loadingVisible, targetPage, userType and
 * pollAttempts carry state between the lifecycle callbacks and the asynchronous request callbacks.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.http_request.CheckInRequest;
import com.elderex.app.http_request.CreateAccountRequest;
import com.elderex.app.localcache.database.DbBadgeGeneralInfo;
import com.elderex.app.localcache.database.DbBadgeRowDisplayInfo;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.BadgeRowDisplayInfo;
import com.elderex.app.model.User;
import com.elderex.app.model.UserInfo;
import com.elderex.app.sdk.BranchLinkUtil;
import com.elderex.app.sdk.BranchUtil;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.elderex.app.sdk.NewRelicUtil;
import com.elderex.app.sdk.OneSignalUtil;
import com.elderex.app.util.LaunchUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ReferrerUtil;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.UTMUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.util.InviteFlowUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.ThemeWidgetUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Entry activity that decides where a launching user goes, based on check-in results, deep-link
 * data and the user's choices on the launch screen.
 */
public class EldeRexDispatcherActivity extends AppCompatActivity {

    /**
     * Set true in onResume and false in onPause, so it reflects whether the activity is in the
     * foreground.
     */
    private boolean resumed = true;
    /**
     * Records that loading should be visible, separately from the dialog itself. This lets
     * onResume show the dialog again and onRestart relaunch the dispatcher. showLoading sets it
     * and hideLoading clears it.
     */
    private boolean loadingVisible = false;

    private ProgressDialog loadingDialog;

    /**
     * Created once in onCreate and first posted with no delay after a new user's check-in. It
     * reposts itself through handler until it stops.
     */
    private Runnable branchInitPoller;
    private Handler handler;
    /**
     * Counts reposts of branchInitPoller and is reset to 0 in onCreate. The poller gives up once
     * this exceeds 20. Traced: runs with counts 0 to 20 each increment and repost, so the give-up
     * branch runs on the 22nd run, after 21 waits of 250 ms (about 5.25 s).
     */
    private int pollAttempts;
    /**
     * Starts as UNKNOWN and becomes NEW or RETURNING only in the check-in success callback.
     * getUserType exposes it.
     */
    private UserType userType;

    private LinearLayout launcherContainer;
    /**
     * Taken from the launching intent. The check-in callback clears it for new users, so their
     * later navigateToOffer follows the link-flow checks instead of a target page.
     */
    private String targetPage;

    private CheckInRequest checkInRequest;

    private CreateAccountRequest createAccountRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashUtil.initialize(this);
        NewRelicUtil.initialize(this);

        setContentView(R.layout.activity_dispatcher);
        ThemeWidgetUtil.initStatusBarColor(this);

        // The dialog must exist before checkInDevice runs, because the check-in's onStartService
        // calls showLoading.
        loadingDialog = ViewUtil.initProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.process_loading));

        // The poller uses handler and launcherContainer, so both must be assigned before a
        // check-in success can post it.
        branchInitPoller = createBranchInitPoller();
        handler = new Handler();
        pollAttempts = 0;

        userType = UserType.UNKNOWN;

        Uri uriData = this.getIntent().getData();

        // The random number makes each onCreate run's log line distinct.
        Log.d("linkparse", "EldeRexDispatcher: Random number.." + new Random().nextInt());

        if (uriData == null) {
            Log.d("linkparse", "EldeRexDispatcher: uriData is null.");
        } else {
            Log.d("linkparse", "EldeRexDispatcher: uriData: " + uriData.toString());
        }

        findViewById(R.id.launch_button).setOnClickListener(createLaunchButtonListener());

        launcherContainer = (LinearLayout) findViewById(R.id.launcher_container);
        // Stays hidden until the poller reveals it for a new user. A returning user is navigated
        // away without it being shown.
        launcherContainer.setVisibility(View.INVISIBLE);

        LaunchUtil.initViewPager(this);

        // Read before the check-in starts, because a returning user's success callback navigates
        // using targetPage.
        targetPage = getTargetPage(this.getIntent());

        checkInRequest = new CheckInRequest();
        createAccountRequest = new CreateAccountRequest();

        // Runs last so that every field the request callbacks use is already set.
        checkInDevice();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Branch is initialised on every start. The poller waits on BranchUtil.getIsInited to
        // learn when this has finished.
        BranchUtil.initBranch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if(loadingVisible) {
            showLoading();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // If a request was still loading when the activity stopped, a fresh dispatcher is started
        // in a cleared task and this one finishes. The check-in then runs again from onCreate.
        if(loadingVisible) {
            startActivity(this);
            finishActivity(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down, so it does not outlive the
        // activity's window.
        hideLoading();
        super.onDestroy();
    }

    private void checkInDevice() {
        // When LaunchUtil.preCheckConditions returns false, no request is sent and the loading
        // dialog is never shown.
        if(!LaunchUtil.preCheckConditions(this)) {
            return;
        }

        String distinctId = MixpanelUtil.getDistinctId(this);
        // The MixpanelUtil distinct id is sent with the check-in. Results arrive in the callbacks
        // built by createCheckInResponse.
        checkInRequest.deviceCheckin(distinctId, this, createCheckInResponse());
    }

    /**
     * Check-in errors and account-creation errors both use this listener, so a retry always
     * restarts from the device check-in.
     */
    private DialogInterface.OnClickListener createRetryClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkInDevice();
            }
        };
    }

    /**
     * Static and given the activity explicitly. It finishes the activity first and then dismisses
     * the dialog.
     */
    private static DialogInterface.OnClickListener createCloseClickListener(final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity(activity);
                dialog.dismiss();
            }
        };
    }

    /**
     * New users get identity plus badge people and super properties. identifyUser below sets
     * identity only.
     */
    private void identifyNewUser() {
        MixpanelUtil.identifyIdAndPeople(LibSharedPrefJson.getUserInfo(this), this);
        MixpanelUtil.setPeopleAndSuperPropertiesBadge(this);
    }

    private void identifyUser() {
        MixpanelUtil.identifyIdAndPeople(LibSharedPrefJson.getUserInfo(this), this);
    }

    private void goToOffer() {
        navigateToOffer();
    }

    /**
     * Creates the account with the raw Branch data stored under BRANCH_RAW_DATA. The outcome is
     * handled by createAccountResponse.
     */
    private void signUpDevice() {
        UTMUtil.UTMInfo utmInfo = UTMUtil.getUTMInfo(this);
        String branchRawData = SharedPrefString.getString(SharedPrefString.StringKey.BRANCH_RAW_DATA, this);
        String distinctId = MixpanelUtil.getDistinctId(this);
        this.createAccountRequest.deviceSignUp(branchRawData, this, createAccountResponse());
    }

    /**
     * Chosen by the account-creation success callback while the Branch invite flow is still
     * active.
     */
    private void completeInviteSignUp() {
        identifyNewUser();
        goToOffer();
    }

    private void completeSignUp() {
        identifyNewUser();
        goToOffer();
    }

    /**
     * Routes in a fixed order: an explicit target page, then the invite flow for an unregistered
     * user, then a transaction link, then the standard flow. Only the standard flow disables the
     * invite flow. The target-page branch leaves this activity running, while the other branches
     * finish it.
     */
    public void navigateToOffer() {
        if(this.targetPage != null) {
            Log.d("linkparse", "Mixpanel flow");
            handleTargetPage(this.targetPage, this);
        } else if(InviteFlowUtil.getBranchLinkIsInviteFlow(this) && !MyUtil.checkUserIsRegistered(this)) {
            Log.d("linkparse", "Invite flow");
            SignUpActivity.startActivityReorder(this);
            finishActivity(this);
        } else if(BranchUtil.getBranchLinkIsTransaction(this)) {
            Log.d("linkparse", "Transaction flow");
            MainActivity.startMainReorder(this);
            finishActivity(this);
        } else {
            Log.d("linkparse", "Standard flow");
            InviteFlowUtil.disableInviteFlow(this);
            MainActivity.startMainReorder(this);
            finishActivity(this);
        }
    }

    /**
     * Maps a target_page value to a screen, and some pages also depend on registration or referrer
     * state. For example, "sign_up" for an already registered user fails its check and falls to
     * the final branch. That branch opens the main screen without logging, because
     * shouldLogUnknownTarget returns false.
     */
    private static void handleTargetPage(String targetPage, Activity activity) {
        if(targetPage.equals("sign_up") && !MyUtil.checkUserIsRegistered(activity)) {
            SignUpActivity.startActivityReorder(activity);
        } else if(targetPage.equals("enter_referrer") && ReferrerUtil.getReferrerName(activity) == null && MyUtil.checkUserIsRegistered(activity)) {
            UpdateMainActivity.startUpdateActivity(activity, UpdateMainActivity.UpdateType.ENTER_REFERRER);
        } else if(targetPage.equals("karma_play")) {
            MainActivity.startMainReorder(activity);
        } else if(targetPage.equals("karma_quiz")) {
            MainActivity.startMainReorder(activity);
        } else if(targetPage.equals("offers_1")) {
            MainActivity.startMainNew(activity);
        } else if(targetPage.equals("offers_2")) {
            MainActivity.startMainNew(activity);
        } else if(targetPage.equals("featured")) {
            MainActivity.startMainNew(activity);
        } else if(targetPage.equals("view_tutorials")) {
            ContainerRotateActivity.startActivityNewTask(activity, ContainerRotateActivity.ContainerRotType.TUTORIALS_MAIN);
        } else {
            // Only values that are truly unknown are reported to CrashUtil. Known pages whose
            // conditions failed are filtered out.
            if(shouldLogUnknownTarget(targetPage, activity)) {
                CrashUtil.log(new Exception("Unknown: " + targetPage));
            }
            MainActivity.startMainReorder(activity);
        }
    }

    /**
     * Returns false for the two known pages that were skipped only because their condition failed,
     * and true otherwise. For example, "enter_referrer" with a referrer name already set returns
     * false. If the user is unregistered and has no referrer, it returns true and is logged. If a
     * check throws, the exception is logged and the method still returns true.
     */
    private static boolean shouldLogUnknownTarget(String targetPage, Activity activity) {
        try {
            if(targetPage.equals("enter_referrer") && ReferrerUtil.getReferrerName(activity) != null) {
                return false;
            } else if(targetPage.equals("sign_up") && MyUtil.checkUserIsRegistered(activity)) {
                return false;
            }
        } catch(Exception ex) {
            CrashUtil.log(ex);
        }

        return true;
    }

    private void hideLoading() {
        // The flag changes even when the dialog is null or already hidden, so the intent survives
        // while the activity is in the background.
        loadingVisible = false;
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        loadingVisible = true;
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // Polls every 250 ms until Branch is initialized, giving up after 20 attempts.
    private Runnable createBranchInitPoller() {
        return new Runnable() {
            @Override
            public void run() {
                // Both end branches reveal the launcher, track the first launch and remove pending
                // posts. The timeout branch also calls BranchUtil.disableListener.
                if(BranchUtil.getIsInited()) {
                    hideLoading();
                    launcherContainer.setVisibility(View.VISIBLE);
                    MixpanelUtil.trackFirstLaunch(EldeRexDispatcherActivity.this);
                    handler.removeCallbacks(branchInitPoller);
                } else if(pollAttempts > 20) {
                    BranchUtil.disableListener();
                    hideLoading();
                    launcherContainer.setVisibility(View.VISIBLE);
                    MixpanelUtil.trackFirstLaunch(EldeRexDispatcherActivity.this);
                    handler.removeCallbacks(branchInitPoller);
                } else {
                    pollAttempts++;
                    // Reposts itself rather than the field, which refers to the same runnable
                    // created in onCreate.
                    handler.postDelayed(this, 250);
                }
            }
        };
    }

    /**
     * Starts a dispatcher in a new, cleared task, replacing anything already on the back stack.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, EldeRexDispatcherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private View.OnClickListener createLaunchButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden while the dialogs are open. The GDPR callbacks make it visible again if
                // the user declines.
                launcherContainer.setVisibility(View.INVISIBLE);
                // An invite-flow link goes to the collect-now popup. Otherwise the user is asked
                // whether they already have an account, with callbacks for the anonymous and
                // sign-in paths.
                if(InviteFlowUtil.getBranchLinkIsInviteFlow(EldeRexDispatcherActivity.this)) {
                    BranchUtil.showSignUpNowToCollectPopup(createCollectNowResponse(), EldeRexDispatcherActivity.this);
                } else {
                    LaunchUtil.IProceedResponse proceedResponse = createProceedResponse();
                    BootSignInActivity.IBootSigninResponse iBootSigninResponse = createBootSignInResponse();
                    LaunchUtil.showDialogDoYouHaveAccount(EldeRexDispatcherActivity.this, proceedResponse, iBootSigninResponse);
                }
            }
        };
    }
    
    private BranchUtil.BranchCollectNowResponse createCollectNowResponse() {
        return new BranchUtil.BranchCollectNowResponse() {
            @Override
            public void onCollectNowResponse() {
                // Consent leads to account creation. Declining just restores the launch button, so
                // the user can choose again.
                LaunchUtil.showGDPRDataCollectionAlert(new LaunchUtil.IResponseGDPR() {
                    @Override
                    public void onProceedGDPR(boolean accepted) {
                        if(accepted) {
                            signUpDevice();
                        } else {
                            launcherContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }, EldeRexDispatcherActivity.this);
            }
        };
    }
    
    private LaunchUtil.IProceedResponse createProceedResponse() {
        return new LaunchUtil.IProceedResponse() {
            @Override
            public void onProceedAnonymous() {
                final Activity activity = EldeRexDispatcherActivity.this;
                LaunchUtil.showGDPRDataCollectionAlert(new LaunchUtil.IResponseGDPR() {
                    @Override
                    public void onProceedGDPR(boolean accepted) {
                        if(accepted) {
                            // Clearing the invite flow before sign-up makes createAccountResponse
                            // take the completeSignUp branch.
                            InviteFlowUtil.disableInviteFlow(activity);
                            signUpDevice();
                        } else {
                            launcherContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }, activity);
            }
        };
    }
    
    private BootSignInActivity.IBootSigninResponse createBootSignInResponse() {
        return new BootSignInActivity.IBootSigninResponse() {
            @Override
            public void onNavigateToHome() {
                final Activity activity = EldeRexDispatcherActivity.this;
                // On this path the dispatcher only clears the invite flow and finishes itself.
                InviteFlowUtil.disableInviteFlow(activity);
                finishActivity(activity);
            }
        };
    }
    
    public UserType getUserType() {
        return this.userType;
    }

    public enum UserType {
        UNKNOWN, RETURNING, NEW
    }
    
    /**
     * Returns the target_page query parameter of a view intent's data URI. Without data, or for
     * other actions, it returns null.
     */
    private static String getTargetPage(Intent intent) {
        String action = intent.getAction();
        if(action == Intent.ACTION_VIEW) {
            Uri uri = intent.getData();
            if(uri != null) {
                return uri.getQueryParameter("target_page");
            }
        }
        return null;
    }

    private CheckInRequest.ICheckInResponse createCheckInResponse() {
        return new CheckInRequest.ICheckInResponse() {
            @Override
            public void onStartService() {
                showLoading();
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errObj) {
                hideLoading();
                ServiceUtil.handleBootupError(0, errObj, createRetryClickListener(), createCloseClickListener(EldeRexDispatcherActivity.this), EldeRexDispatcherActivity.this);
            }

            @Override
            public void onSuccess(User user, boolean userIsNew, ArrayList<BadgeGeneralInfo> badgeGeneral, ArrayList<BadgeRowDisplayInfo> badgeRowDisplay, boolean enableInmarketSDK, CheckInRequest.GDPRInfo gdprInfo) {
                final Activity activity = EldeRexDispatcherActivity.this;
                // The user, badges and the InMarket flag are saved before branching, so both the
                // new and the returning paths can rely on them.
                ServiceUtil.initUserInfo2(user, activity);

                DbBadgeGeneralInfo.saveEntries(badgeGeneral, activity);
                DbBadgeRowDisplayInfo.saveEntries(badgeRowDisplay);
                SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.ENABLE_INMARKETSDK, enableInmarketSDK, activity);

                if(userIsNew) {
                    userType = UserType.NEW;
                    // Cleared so that this user's navigation after sign-up follows the link flows
                    // rather than the deep-link page.
                    targetPage = null;
                    // A delay of 0 runs the first poll on the next handler turn. After that the
                    // poller paces itself.
                    handler.postDelayed(branchInitPoller, 0);

                    // Each GDPR text is written only when the server sent it, so any earlier
                    // stored value stays in place for a missing field.
                    if(gdprInfo != null) {
                        if(gdprInfo.gdprAlertTitle != null) {
                            SharedPrefString.setString(SharedPrefString.StringKey.GDPR_ALERT_TITLE, gdprInfo.gdprAlertTitle, activity);
                        }

                        if(gdprInfo.gdprAlertMsg != null) {
                            SharedPrefString.setString(SharedPrefString.StringKey.GDPR_ALERT_MSG, gdprInfo.gdprAlertMsg, activity);
                        }

                        if(gdprInfo.gdprAlertLinkMsgPrivacy != null) {
                            SharedPrefString.setString(SharedPrefString.StringKey.GDPR_ALERT_LINK_MSG_PRIVACY, gdprInfo.gdprAlertLinkMsgPrivacy, activity);
                        }

                        if(gdprInfo.gdprAlertLinkUrlPrivacy != null) {
                            SharedPrefString.setString(SharedPrefString.StringKey.GDPR_ALERT_LINK_URL_PRIVACY, gdprInfo.gdprAlertLinkUrlPrivacy, activity);
                        }

                        if(gdprInfo.gdprAlertLinkMsgTerms != null) {
                            SharedPrefString.setString(SharedPrefString.StringKey.GDPR_ALERT_LINK_MSG_TERMS, gdprInfo.gdprAlertLinkMsgTerms, activity);
                        }

                        if(gdprInfo.gdprAlertLinkUrlTerms != null) {
                            SharedPrefString.setString(SharedPrefString.StringKey.GDPR_ALERT_LINK_URL_TERMS, gdprInfo.gdprAlertLinkUrlTerms, activity);
                        }
                    }
                } else {
                    // Returning users skip the launch screen: the invite flow is cleared, push and
                    // link ids are set, the user is identified and then routed.
                    userType = UserType.RETURNING;
                    InviteFlowUtil.disableInviteFlow(activity);
                    OneSignalUtil.setUserId(MyUtil.getUserIdStr(activity));
                    BranchLinkUtil.initBranchLinksUrl(EldeRexDispatcherActivity.this);
                    identifyUser();
                    goToOffer();
                }
            }

            // Left empty, so loading is hidden only by the error callback or when the activity is
            // destroyed.
            @Override
            public void onFinally() {

            }
        };
    }
    
    private CreateAccountRequest.ICreateAccountResponse createAccountResponse() {
        return new CreateAccountRequest.ICreateAccountResponse() {
            @Override
            public void onStartService() {
                showLoading();
            }

            @Override
            public void onError(RequestUtil.ErrorObject requestError) {
                hideLoading();
                // Converts the request error into a ServiceUtil error, so account creation uses
                // the same bootup error handler as check-in. It passes 2 where check-in passes 0.
                ServiceUtil.ErrorObject errObj = new ServiceUtil.ErrorObject();
                errObj.errorMsg = requestError.errorMsg;
                errObj.respCode = requestError.respCode;
                ServiceUtil.handleBootupError(2, errObj, createRetryClickListener(), createCloseClickListener(EldeRexDispatcherActivity.this), EldeRexDispatcherActivity.this);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user info is stored before the OneSignal id is set and before the sign-up
                // completion runs.
                SharedPrefJson.saveUserInfo(userInfo, EldeRexDispatcherActivity.this);
                OneSignalUtil.setUserId(MyUtil.getUserIdStr(EldeRexDispatcherActivity.this));

                // The invite-flow state decides between the two completion methods. It was already
                // cleared on the anonymous path.
                if(InviteFlowUtil.getBranchLinkIsInviteFlow(EldeRexDispatcherActivity.this)) {
                    completeInviteSignUp();
                } else {
                    completeSignUp();
                }
            }

            @Override
            public void onFinally() {

            }
        };
    }
    
    /**
     * A shared static helper, so the static methods and the anonymous listeners can finish any
     * activity they are given.
     */
    private static void finishActivity(Activity activity) {
        activity.finish();
    }
}
