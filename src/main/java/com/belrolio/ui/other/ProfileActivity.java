/*
 * Shows the user's profile screen and keeps it in step with the server. onCreate looks views up by
 * resource name, wires the buttons and swipe refresh, and stores the root view and request object
 * that later calls depend on. Each resume or pull runs refreshProfile, which renders at once from
 * cached user data and the last stored response, then fetches the profile. On success it saves the
 * user JSON, badges, photo choices and photo URL, then renders again. Navigation callbacks come in
 * through static fields set by startProfileActivity, and badge taps lead through a detail dialog
 * into handleBadgeClick.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.R;
import com.belrolio.core.LibDefines;
import com.belrolio.http_request.BadgeTriggerRequest;
import com.belrolio.http_request.ProfileRequest;
import com.belrolio.localcache.DbBadgesRowData;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.BadgeData;
import com.belrolio.model.BadgesRowData;
import com.belrolio.model.MyJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.PlayWithAppSdkData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.elderex.app.util.BadgeUtil;
import com.belrolio.util.CrashlyticsLogUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibResponseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyPushNotifUtil;
import com.belrolio.util.PlayWithAppClickFlowUtil;
import com.elderex.app.util.PopupHandler;
import com.belrolio.util.ProfileUtil;
import com.belrolio.util.PushNotifLogicUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.BadgeDetailDialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.OfferPointsDialogUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileActivity extends AppCompatActivity {
    // -------------------------
    // Global Objects
    // -------------------------
    private static IProfileResponse profileResponse = null;
    /**
     * These static callbacks are assigned only in startProfileActivity and shared by every
     * instance. If the activity starts without that call they stay null, which is why the sign-up
     * and sign-in handlers check them before use.
     */
    private static SignUpActivity.IResponse signUpResponse = null;
    private static ProfileDetailActivity.IResponse profileDetailResponse = null;
    /**
     * Passed to LibUtil.tryStartReferrer when the referral badge's proceed action runs.
     */
    private static EnterReferrerFragment.ISuccessResponse referrerSuccessResponse = null;

    /**
     * Shown or hidden around each profile fetch by the callback built in createProfileResponse.
     */
    private SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Created in onCreate. refreshProfile calls it, so it must exist before the first onResume or
     * swipe.
     */
    private ProfileRequest profileRequest = null;

    // -------------------------
    // Local Objects
    // -------------------------
    private View rootView = null;
    /**
     * Photo choices from the last successful fetch, read by AvatarClickListener when the avatar
     * dialog opens. It stays null until a fetch succeeds in this instance.
     */
    ArrayList photoUrlList = null;

    /**
     * Last successful profile response, kept static so it outlives this instance. renderProfile
     * reads it, and null means no fetch has succeeded yet. refreshProfile uses that null to decide
     * whether to show the loader.
     */
    private static ProfileRequest.ResponseInfo profileResponseInfo = null;

    // -------------------------
    // Response Interfaces
    // -------------------------

    /**
     * Response interface from ProfileDetailActivity
     */
    public interface IResponse {
        void onClickEdit();
    }

    /**
     * Response interface to caller activity
     */
    public interface IProfileResponse {
        void onSignInClick();
        /**
         * Called from the points container; if no callback was registered, a toast asks the user
         * to reopen the page instead.
         */
        void onEarningsHistoryClick();
    }

    // -------------------------
    // Main Methods
    // -------------------------
    /**
     * Handles the proceed action of a tapped badge.
     */
    private void handleBadgeClick(final BadgeData tappedBadgeData) {
        final String tappedBadgeId = tappedBadgeData.badgeId;

        // Acts only on badges BadgeUtil has shortcut info for, excluding "bdg_progress"; for any
        // other id the tap does nothing. Level families match by substring, so "bdg_quest_level_3"
        // takes the quest branch and "bdg_earnings_level_2" the earnings branch.
        if (BadgeUtil.getShortcutInfo(tappedBadgeId) != null && !tappedBadgeId.equals("bdg_progress")) {
            if (tappedBadgeId.contains("bdg_earnings_level_")) {
                // Earnings, quest and karma play badges all go back to the main activity through
                // LibResponseUtil with the REORDER launch type.
                LibResponseUtil.sResponseMainActivity.onStartActivity(LibDefines.ActivityLaunchType.REORDER, ProfileActivity.this);
                return;
            } else if (tappedBadgeId.equals("bdg_first_quest") || tappedBadgeId.contains("bdg_quest_level_")) {
                LibResponseUtil.sResponseMainActivity.onStartActivity(LibDefines.ActivityLaunchType.REORDER, ProfileActivity.this);
                return;
            } else if (tappedBadgeId.equals("bdg_first_karma_play") || tappedBadgeId.contains("bdg_karma_play_level_")) {
                LibResponseUtil.sResponseMainActivity.onStartActivity(LibDefines.ActivityLaunchType.REORDER, ProfileActivity.this);
                return;
            } else if (tappedBadgeId.equals("bdg_first_offer") || tappedBadgeId.contains("bdg_offer_level_")) {
                // Offer badges have no proceed action here
                return;
            } else if (tappedBadgeId.equals("bdg_first_playtime") || tappedBadgeId.contains("bdg_playtime_level_")) {
                // Playtime data may be missing; log and return instead of crashing.
                PlayWithAppSdkData playWithAppSdkData = DbHome.findPrivonorPlaytimeData();
                // With no playtime data found, the tap only logs user and device details and the
                // profile screen stays open.
                if (playWithAppSdkData != null) {
                    PlayWithAppClickFlowUtil.handlePlaytimeExClickV2(playWithAppSdkData, this, false);
                } else {
                    String userInfo = CrashlyticsLogUtil.getUserInfoForLogging(this);
                    Log.e("ProfileActivity",
                        "EDGE_CASE_FIX_PLAYTIME: PlayWithAppSdkData null in ProfileActivity.handleProceed | " +
                        "File: ProfileActivity.java | Method: handleProceed | badgeId: " + tappedBadgeData.badgeId + " | " +
                        userInfo + " | " +
                        "Impact: Silently returning to profile instead of crash | " +
                        "Device: " + Build.MODEL + " API:" + Build.VERSION.SDK_INT);
                }
                return;
            }

            // Simple badges
            else if (tappedBadgeId.equals("bdg_register")) {
                // Opens sign-up with the static callback, which may be null here since this path
                // has no guard of its own.
                SignUpActivity.startActivityReorder(ProfileActivity.this, signUpResponse);
            } else if (tappedBadgeId.equals("bdg_referral")) {
                LibUtil.tryStartReferrer(ProfileActivity.this, referrerSuccessResponse);
            } else if (tappedBadgeId.equals("bdg_verify_email")) {
                LibSharedPrefJson.getUserInfo(ProfileActivity.this);
                LibUtil.tryStartStatusVerify(ProfileActivity.this);
            } else if (tappedBadgeId.equals("bdg_profile")) {
                // Opens the profile detail screen with the static detail callback from
                // startProfileActivity.
                ProfileDetailActivity.startFragProfileDetail(ProfileActivity.this, profileDetailResponse);
            } else if (tappedBadgeId.equals("bdg_enabled_pushnotif")) {
                final Activity activity = ProfileActivity.this;
                // The push permission logic decides whether a pre-permission dialog is shown. When
                // it is skipped, the NOTIFICATION fragment of ContainerLibActivity is opened
                // instead.
                PushNotifLogicUtil.handleNotifDialogLogic(ProfileActivity.this, new PushNotifLogicUtil.IResponse() {
                    @Override
                    public void onSkipPrePushDialog() {
                        ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.NOTIFICATION, activity);
                    }

                    @Override
                    public void onGranted(BadgeTriggerRequest.ResponseInfo triggerResponseInfo) {
                        // Every branch ends in refreshProfile so the badges reflect the new state.
                        // A null trigger response skips saving user JSON. When reward notices
                        // exist, the refresh waits until the last notice reports back through
                        // onLastRewaerd.
                        if (triggerResponseInfo != null) {
                            LibSharedPrefJson.saveUserJsonInfo(triggerResponseInfo.userJsonInfo, activity);
                            final ArrayList<NewRewardNotice> newRewardList = triggerResponseInfo.newRewardList;
                            if (newRewardList != null && newRewardList.size() > 0) {
                                RewardNoticesUtil.handleShowNotice(newRewardList, activity, new RewardNoticesUtil.IRewardNotices() {
                                    @Override
                                    public void onLastRewaerd() {
                                        refreshProfile();
                                    }
                                });
                            } else {
                                refreshProfile();
                            }
                        } else {
                            refreshProfile();
                        }
                    }

                    // Cancelling the pre-permission dialog leaves the screen unchanged.
                    @Override
                    public void onPrePushCancel() {
                    }
                });
            }
        }
    };

    /**
     * Builds the callback for one profile fetch. showLoader only decides whether the spinner
     * appears at start, while onFinally hides it in every case. That also ends the spinner a pull
     * gesture shows by itself.
     */
    private ProfileRequest.IRequestResponse createProfileResponse(final boolean showLoader) {
        return new ProfileRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                if (showLoader) {
                    SwipeLoaderUtil.safeShowLoader(swipeRefreshLayout);
                }
            }

            @Override
            public void onFinally() {
                SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // A failed fetch leaves profileResponseInfo and the current screen unchanged,
                // apart from the error dialog.
                ErrorDialogUtil.showErrorDialog2(errorObject, ProfileActivity.this);
            }

            @Override
            public void onSuccess(ProfileRequest.ResponseInfo responseInfo) {
                final Activity activity = ProfileActivity.this;

                // save to shared pref
                final MyJson.MyJsonObject userJson = responseInfo.userJsonInfo;
                // User JSON is saved before renderProfile runs, because rendering reads the user
                // info back from shared preferences.
                LibSharedPrefJson.saveUserJsonInfo(userJson, activity);

                // Stored before rendering because renderProfile reads this static field rather
                // than taking the response as an argument.
                profileResponseInfo = responseInfo;

                // Show reward notices only if no dialog is already showing
                if(!PopupHandler.isDialogShowing()){
                    // Reached only when no dialog is showing; otherwise this response's notices
                    // are not handed to RewardNoticesUtil.
                    final ArrayList<NewRewardNotice> newRewardList = responseInfo.newRewardList;
                    RewardNoticesUtil.handleShowNotice(newRewardList, activity, null);
                }
                // save badges to db
                final ArrayList<BadgesRowData> badgesDbRowDataList = responseInfo.mBadgesRowDataList;
                DbBadgesRowData.saveEntries(badgesDbRowDataList);

                // Both values are set before rendering: renderProfile loads the avatar from
                // GlobalVar.sPhotoUrl, and the avatar dialog reads photoUrlList on the next tap.
                photoUrlList = responseInfo.mPhotoUrlChoiceList;
                GlobalVar.sPhotoUrl = responseInfo.photoUrl;

                // Update UI
                renderProfile(activity);

            }
        };
    }

    /**
     * Rebuilds the screen from three sources: user info in shared preferences, the GlobalVar photo
     * URL and email, and profileResponseInfo, which may be null before the first fetch. It sets
     * text and visibility on views found by name under rootView, so onCreate must have run first.
     * It runs again after every successful fetch, so each branch sets visibility both ways.
     */
    private void renderProfile(final Activity activity) {
        final ProfileRequest.ResponseInfo info = profileResponseInfo;

        final View masterViewObj = this.rootView;
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final UserLibInfo userJsonInfo = LibSharedPrefJson.getUserInfo(activity);

        final RelativeLayout infoContainerView = (RelativeLayout) ResourceUtil.getViewByString("top_frame", masterViewObj, activity);

        // sign in / sign up buttons
        final View profileDetailContainerView = ResourceUtil.getViewByString("profile_sign_in_sign_up_buttons", masterViewObj, activity);
        // Registered users do not see the sign-in and sign-up buttons; unregistered users do.
        if(userJsonInfo.isRegistered)
        {
            profileDetailContainerView.setVisibility(View.GONE);
        }
        else
        {
            profileDetailContainerView.setVisibility(View.VISIBLE);
        }

        final ImageView profileImg = (ImageView) ResourceUtil.getViewByString("profile_img", masterViewObj, activity);
        final String photoUrl = GlobalVar.sPhotoUrl;
        // With a URL, the background is cleared so the default image is not left behind the loaded
        // photo. Without one, the default image is set as the background instead.
        if(photoUrl != null)
        {
            profileImg.setBackground(null);
            ImageUtil.displayImage1(photoUrl, profileImg, R.drawable.img_profile_default, activity);
        }
        else
        {
            profileImg.setBackgroundResource(R.drawable.img_profile_default);
        }

        /**
         Setup badges groups
         */
        BadgeUtil.initBadgeLayouts(masterViewObj, activity, inflater);

        /**
         Username setup
         */
        //username
        final String sUsername = userJsonInfo.displayUsername;
        // A null username leaves whatever text the view already had.
        if (sUsername != null) {
            final View usernameContainer = ResourceUtil.getViewByString("profile_username_container", infoContainerView, activity);
            final TextView usernameView = (TextView) ResourceUtil.getViewByString("profile_username", infoContainerView, activity);
            usernameView.setText(sUsername);
        }

        /**
         Invite vip status setup
         */
        final View profileInviteVipStatusContainer = ResourceUtil.getViewByString("profile_invite_vip_status_container", infoContainerView, activity);
        final TextView profileInviteBasicStatused = (TextView) ResourceUtil.getViewByString("profile_invite_basic_status", infoContainerView, activity);
        // These three views follow registration and VIP state. A registered VIP sees the VIP
        // container and the dot, and a registered non-VIP sees the basic label and the dot. An
        // unregistered user sees none of them.
        final TextView middleDot1 = (TextView) ResourceUtil.getViewByString("middle_dot1", infoContainerView, activity);

        // Check if user is registered and show the appropriate status
        if (userJsonInfo.isRegistered) {
            middleDot1.setVisibility(View.VISIBLE);

            // Show the appropriate status based on user type
            if (userJsonInfo.isVipUser) {
                profileInviteVipStatusContainer.setVisibility(View.VISIBLE);
                profileInviteBasicStatused.setVisibility(View.GONE);
            } else {
                profileInviteVipStatusContainer.setVisibility(View.GONE);
                profileInviteBasicStatused.setVisibility(View.VISIBLE);
            }
         } else {
            // Hide everything if user is not registered
            middleDot1.setVisibility(View.GONE);
            profileInviteVipStatusContainer.setVisibility(View.GONE);
            profileInviteBasicStatused.setVisibility(View.GONE);
         }

        /**
         Complete profile btn setup
         */
        final RelativeLayout completeProfileContainer = (RelativeLayout) ResourceUtil.getViewByString("profile_complete_profile_container", masterViewObj, activity);
        // The complete-profile entry shows whenever the profile is incomplete, whether or not the
        // user is registered.
        if (userJsonInfo.isProfileCompleted) {
            completeProfileContainer.setVisibility(View.GONE);
        } else {
            completeProfileContainer.setVisibility(View.VISIBLE);
        }

        /**
         Verify now btn container setup
         */
        final RelativeLayout verifyNowContainer = (RelativeLayout) ResourceUtil.getViewByString("profile_verify_now_container", masterViewObj, activity);
        // Verify now appears only for a registered user whose email is not verified.
        if (userJsonInfo.isRegistered) {
            if (userJsonInfo.isVerified) {
                verifyNowContainer.setVisibility(View.GONE);
            } else {
                verifyNowContainer.setVisibility(View.VISIBLE);
            }
        } else {
            verifyNowContainer.setVisibility(View.GONE);
        }

        /**
         Email setup
         */
        final View profileEmailContainer = ResourceUtil.getViewByString("profile_email_container", infoContainerView, activity);
        final TextView profileEmailView = (TextView) ResourceUtil.getViewByString("profile_email", infoContainerView, activity);
        // An unregistered user's email row is GONE. A registered user with no email gets
        // INVISIBLE, which hides the row but keeps its space in the layout.
        if (userJsonInfo.isRegistered) {
            // email
            final String sEmail = GlobalVar.sUserEmail;
            if (sEmail != null) {
                profileEmailView.setText(sEmail);
                profileEmailContainer.setVisibility(View.VISIBLE);
                profileEmailView.setVisibility(View.VISIBLE);
            } else {
                profileEmailContainer.setVisibility(View.INVISIBLE);
            }
            // Verified?
            final TextView emailVerifiedHeaderView = (TextView) ResourceUtil.getViewByString("profile_email_verify_status", infoContainerView, activity);
            final TextView middleDot2 = (TextView) ResourceUtil.getViewByString("middle_dot2", infoContainerView, activity);
            // The verified label gets localized text, a resource colour and no click handling. The
            // unverified branch hides the label and its separating dot.
            if (userJsonInfo.isVerified) {
                // verified state
                final String verifiedTxt = LocStringUtil.getLocString0(R.string.profile_verified, activity);
                emailVerifiedHeaderView.setText(verifiedTxt);

                // make sure the verified text is not clickable
                emailVerifiedHeaderView.setClickable(false);

                // colors
                int color = ResourceUtil.getColor2("profile_email_verified_text", activity);

                emailVerifiedHeaderView.setTextColor(color);

            } else {
                emailVerifiedHeaderView.setVisibility(View.GONE); // hidden while user hasn't verified
                middleDot2.setVisibility(View.GONE);
            }
        } else {
            profileEmailView.setVisibility(View.GONE);
            profileEmailContainer.setVisibility(View.GONE);
        }

        /**
        Points container
         */
        final RelativeLayout currentPointsContainerView = (RelativeLayout) ResourceUtil.getViewByString("current_points_container", masterViewObj, activity);
        // ProfileUtil gets the response even when it is null, before any fetch has succeeded.
        ProfileUtil.initPointsContainerView(currentPointsContainerView, info, activity);


        /**
         Invite btn setup
         */
        final View inviteBtnContainer = ResourceUtil.getViewByString("profile_invite_button_id", masterViewObj, activity);
        // title
        final TextView titleTxtView = (TextView) ResourceUtil.getViewByString("title_id", inviteBtnContainer, activity);
        // Without a response, the invite title and description are set to empty text.
        if(info != null) {
            final String title = info.inviteButtonTitle;

            // Create a highlighted title by finding numbers (optionally with a % sign) in the title text
            final SpannableString highlightedTitle = new SpannableString(title);
            // Every run of digits with an optional trailing % is highlighted. In "Get 20% more for
            // 3 friends", the spans cover "20%" and "3", each coloured, bold and 1.3 times larger.
            // Exclusive spans do not grow when text is inserted at their edges.
            final Pattern pattern = Pattern.compile("\\d+%?");
            final Matcher matcher = pattern.matcher(title);
            final int highlightColor = ResourceUtil.getColor2("invite_reminder_highlight_text", activity);
            while (matcher.find()) {
                highlightedTitle.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                highlightedTitle.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Enlarge the highlighted text
                highlightedTitle.setSpan(new RelativeSizeSpan(1.3f), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            titleTxtView.setText(highlightedTitle);
        } else {
            // no response info yet, so clear the text
            titleTxtView.setText("");
        }

        // desc
        TextView descTxtView2 = (TextView) ResourceUtil.getViewByString("desc_id2", inviteBtnContainer, activity);
        if(info != null) {
            descTxtView2.setText(info.inviteButtonCta);
        }
        else
        {
            // no response info yet, so clear the text
            descTxtView2.setText("");
        }
        /**
         Post UI setup
         */
        BadgeUtil.doPostInit(activity, new BadgeUtil.IResponse() {
            @Override
            public void onClick(BadgeData tappedData) {
                // A badge tap opens the detail dialog marked as called from the profile, and its
                // proceed button routes into handleBadgeClick.
                BadgeDetailDialogUtil.showBadgeDetail(tappedData, BadgeDetailDialogUtil.CallerTypeEnum.PROFILE, activity, new BadgeDetailDialogUtil.IResponse() {
                    @Override
                    public void onProceed(BadgeData tappedBadgeData) {
                        handleBadgeClick(tappedBadgeData);
                    }
                });

            }
        });

    }


    /**
     * Refresh profile
     */
    private void refreshProfile() {
        // Renders at once from cached data so the screen is filled before the network answers,
        // then starts the fetch. Because profileResponseInfo is static, the loader shows only
        // until some fetch has succeeded in the process. A first open shows the spinner, and later
        // resumes refresh without it.
        final Activity activity = ProfileActivity.this;
        this.renderProfile(activity);

        // show loaders only if there is no existing response info
        final boolean showLoader = profileResponseInfo == null;
        this.profileRequest.startFetchProfileBadge(this, createProfileResponse(showLoader));
    }

    // -------------------------
    // Public Methods
    // -------------------------
    public static void startProfileActivity(Context ctx, IProfileResponse responseProfile, SignUpActivity.IResponse responseSignUp, ProfileDetailActivity.IResponse responseProfileDetail, EnterReferrerFragment.ISuccessResponse referrerSuccessResponse) {
        // Each call overwrites the shared callbacks before starting the activity. The intent
        // carries no extras, so these statics are the only way the callbacks reach the new
        // instance.
        profileResponse = responseProfile;
        signUpResponse = responseSignUp;
        profileDetailResponse = responseProfileDetail;
        ProfileActivity.referrerSuccessResponse = referrerSuccessResponse;

        final Intent intent = new Intent(ctx, ProfileActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Handles onResume
     */
    public void handleOnResume() {
        // While the push permission flow is flagged, a resume resets the flag and skips this one
        // refresh; the next resume refreshes normally.
        if (PushNotifLogicUtil.checkIsPushNotifFlow()) { // skip the refresh once when resuming from the push notification flow
            PushNotifLogicUtil.resetFlow();
            return;
        } else {
            this.refreshProfile();
        }
    }

    // -------------------------
    // Overriden Methods
    // -------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Handlers are set up once here, but what they show or allow depends on data loaded later
        // by refreshProfile.
        super.onCreate(savedInstanceState);

        // Content
        setContentView(ResourceUtil.getLayoutIdFromString("profile_activity_main", ProfileActivity.this));

        // Views are looked up under the window's content view, which also becomes rootView for
        // renderProfile.
        final View masterViewObj = findViewById(android.R.id.content);

        // status bar
        ThemeWidgetUtil.initStatusBarColor(this);

        final ProfileActivity self = this;

        LibSharedPrefJson.getUserInfo(self);

        /** Appbar setup */
        final AppBarLayout headerContainerView = (AppBarLayout) ResourceUtil.getViewByString("appbar_default", masterViewObj, this);
        final String title = LocStringUtil.getLocString0(R.string.appbar_profile, ProfileActivity.this);
        ThemeWidgetUtil.initAppBarDefault(headerContainerView, title, new ThemeWidgetUtil.IAppBarResponse() {

            // The app bar's back action finishes the activity.
            @Override
            public void onAppBarResponse() {
                ((AppCompatActivity)self).finish();
            }
        }, this);
        // settings icon
        ThemeWidgetUtil.addAppBarRightSettingsIcon(headerContainerView, self, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = ProfileActivity.this;
                ContainerLibActivity.startFragAccountSetting((AppCompatActivity) activity, null);
            }
        });


        /** Main Container setup */
        final View mainContainerView = ResourceUtil.getViewByString("top_frame", masterViewObj, this);

        /** Listeners */
        // signup btn
        final Button signUpButtonView = (Button) ResourceUtil.getViewByString("profile_sign_up_btn", masterViewObj, this);
        signUpButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Haptic feedback for button press
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

                // A missing callback is logged with user and device details. A toast then asks the
                // user to reopen the page, and sign-up does not open.
                if(signUpResponse == null)
                {
                    // Callback is missing: log it and ask the user to reopen the page.
                    String userInfo = CrashlyticsLogUtil.getUserInfoForLogging((Context) self);
                    Log.e("ProfileActivity",
                        "EDGE_CASE_FIX_PROFILE: sResponseSignUp null in sign-up click | " +
                        "File: ProfileActivity.java | Method: onClick | " +
                        userInfo + " | " +
                        "Impact: Guiding user to reopen profile page | " +
                        "Device: " + Build.MODEL + " API:" + Build.VERSION.SDK_INT);
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.profile_reopen_page_msg, (AppCompatActivity) self), (AppCompatActivity) self);
                    return;
                }
                SignUpActivity.startActivityReorder((AppCompatActivity) self, signUpResponse);
            }
        });
        // signin btn
        final Button signInButtonView = (Button) ResourceUtil.getViewByString("profile_sign_in_btn", masterViewObj, this);
        signInButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Haptic feedback for button press
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

                // Same null guard as sign-up; otherwise the caller that started this screen
                // handles sign-in.
                if(profileResponse == null)
                {
                    // Callback is missing: log it and ask the user to reopen the page.
                    String userInfo = CrashlyticsLogUtil.getUserInfoForLogging((Context) self);
                    Log.e("ProfileActivity",
                        "EDGE_CASE_FIX_PROFILE: sResponseProfile null in sign-in click | " +
                        "File: ProfileActivity.java | Method: onClick | " +
                        userInfo + " | " +
                        "Impact: Guiding user to reopen profile page | " +
                        "Device: " + Build.MODEL + " API:" + Build.VERSION.SDK_INT);
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.profile_reopen_page_msg, (AppCompatActivity) self), (AppCompatActivity) self);
                    return;
                } else {
                    profileResponse.onSignInClick();
                }
            }
        });

        // invite btn
        final View inviteBtnContainer = ResourceUtil.getViewByString("profile_invite_button_id", masterViewObj, this);
        inviteBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Haptic feedback for button press
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                
                InviteMainActivity.startInviteMainActivity(self);
            }
        });

        // Update profile pic CTA
        final ImageView profileImg = (ImageView) ResourceUtil.getViewByString("profile_img", masterViewObj, this);

        // The tap target is the container, but the listener updates the inner profile image. The
        // activity is passed both as the owner of photoUrlList and as the context.
        final View profileImgContainer = mainContainerView.findViewById(ResourceUtil.getViewIdFromString("profile_img_container", this));
        profileImgContainer.setOnClickListener(new AvatarClickListener(this, this, profileImg));

        // complete profile btn
        final RelativeLayout completeProfileContainer = (RelativeLayout) ResourceUtil.getViewByString("profile_complete_profile_container", masterViewObj, this);
        completeProfileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile detail screen with the static detail callback.
                ProfileDetailActivity.startFragProfileDetail((AppCompatActivity) self, profileDetailResponse);
            }
        });

        // verify now btn container
        final RelativeLayout verifyContainer = (RelativeLayout) ResourceUtil.getViewByString("profile_verify_now_container", masterViewObj, this);
        verifyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibUtil.tryStartStatusVerify((AppCompatActivity) self);
            }
        });

        // points container
        final RelativeLayout currentPointsContainer = (RelativeLayout) ResourceUtil.getViewByString("profile_current_points_container", masterViewObj, this);
        currentPointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // response to its caller
                if (profileResponse == null) {
                    // For the points container, a missing callback only shows the toast, without a
                    // log entry.
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.profile_reopen_page_msg, (AppCompatActivity) self), (AppCompatActivity) self);
                    return;
                }
                profileResponse.onEarningsHistoryClick();
            }
        });

        // offer points CTA
        final RelativeLayout offerPointsContainer = (RelativeLayout) ResourceUtil.getViewByString("profile_offer_points_container", masterViewObj, this);
        offerPointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a profile response has been stored, since the popup is
                // built from it.
                if(profileResponseInfo == null){ return; }
                OfferPointsDialogUtil.showOfferPointsDescPopup(profileResponseInfo, self);
            }
        });

        /**
        Init
         */
        rootView = masterViewObj;
        // rootView and profileRequest are set before the swipe listener and before onResume, both
        // of which call refreshProfile and rely on them.
        profileRequest = new ProfileRequest();

        /**
        Swipe Refresh
         */
        swipeRefreshLayout = (SwipeRefreshLayout) ResourceUtil.getViewByString("swipe_refresh_profile", masterViewObj, this);
        // A pull runs the same refresh as a resume. Once a response exists, onStartService does
        // not show the loader, but onFinally still hides the gesture's own spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshProfile();
            }
        });

        /**
         * Listen for Push Notification permission
         */
        MyPushNotifUtil.registerResult(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume goes through handleOnResume, so returning from any screen opened here
        // refreshes the profile unless the push flow flag is set.
        this.handleOnResume();
    }

}
