/*
 * Shows details for one badge: title, description, points, icon colour, unlock date and reward
 * level, and, for a badge not yet achieved, an optional link toward earning it. The badge reaches
 * the screen through a static field that the starter sets before launching, and onCreate binds it,
 * logging any exception rather than letting it propagate. buildShortcutLink maps the badge's
 * shortcut type string to a click action and returns null, which hides the link, when no action
 * applies. The profile shortcut opens a gender and birth-date form; a valid submission sends a
 * profile request, and on success the returned user data is saved and the screen finishes.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.ui.home.MainActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.elderex.app.util.BadgeUtil;
import com.elderex.app.util.LaunchFacebookUtil;
import com.elderex.app.util.RequestAppUtil;
import com.elderex.app.utils_dialog.ProfileSurveyFormDialogUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.http_request.ProfileSurveyRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.BadgeData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class BadgeDetailActivity extends AppCompatActivity {

// STATIC DATA
//============

    private static BadgeData badgeData;

// STATIC METHODS
//===============

    public static void startDetailActivity(Activity baseActivity, BadgeData badgePassData){
        // The badge is passed in a static field rather than in the intent, so it is shared by all
        // instances and replaced by the next start.
        badgeData = badgePassData; //store pass data

        Intent intent = new Intent(baseActivity, BadgeDetailActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * Each valid submission gets its own progress dialog; form validation errors come back through
     * onSubmitProfileError and are shown as a toast.
     */
    private static void showProfileSurveyDialog(final Activity baseActivity){
        ProfileSurveyFormDialogUtil.IProfileDialogResponse formResponse = new ProfileSurveyFormDialogUtil.IProfileDialogResponse(){
            @Override
            public void onSubmitProfileError(String errorMsg){
                ToastUtil.showToast1(errorMsg, baseActivity);
            }

            @Override
            public void onSubmitProfileValid(final AlertDialog alertDialog, String genderCode, String birthMonth, String birthYear){

                //init request
                final ProgressDialog progressDialog = ProgViewUtil.initProgressDialog(baseActivity);

                //send request
                ProfileSurveyRequest.ProfileInfoObj profileInfoObj = new ProfileSurveyRequest.ProfileInfoObj(genderCode, birthMonth, birthYear, null);

                // A new ProfileSurveyRequest and request helper are created for each submission.
                new ProfileSurveyRequest().sendProfileInfo(profileInfoObj, RequestAppUtil.initRequestHelper(),
                    new ProfileSurveyRequest.IRequestResponse() {

                        @Override
                        public void onError(ErrorParseUtil.ErrorObject errorObject) {
                            ErrorDialogUtil.showErrorDialog2(errorObject, baseActivity);
                        }

                        @Override
                        public void onFinally() {
                            ProgViewUtil.safeHideProgress(progressDialog);
                        }

                        @Override
                        public void onStartService() {
                            String loadingMsg = LocStringUtil.getLocString0(R.string.process_loading, baseActivity);
                            ProgViewUtil.safeShowProgressMsg(progressDialog, loadingMsg);
                        }

                        @Override
                        public void onSuccess(ProfileSurveyRequest.ResponseInfo responseInfo) {

                            //toggle fetch
                            TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.PROFILE);
                            // Resetting these fetch timestamps makes the profile and home screens
                            // refetch on their next display, so they show the newly saved survey
                            // data.
                            TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);

                            //save user info
                            LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, baseActivity);

                            //return result
                            alertDialog.dismiss();

                            // Finishes the badge screen, not just the form, once the profile has
                            // been saved.
                            baseActivity.finish();
                        }
                    }, baseActivity);

            }
        };

        ProfileSurveyFormDialogUtil.showDobGenderDialog(formResponse, baseActivity);
    }

// INSTANCE METHODS
//=================

    private void bindBadgeData(final BadgeData badgeData){

        //badge counts as achieved when it has an achieved date
        boolean bAchieved = false;
        // Achievement is decided only by whether achievedDateMsg is non-null, and this flag drives
        // every colour and visibility choice below.
        if(badgeData.achievedDateMsg != null){
            bAchieved = true;
        }

        //bind badge title
        TextView badgeTitleView = findViewById(R.id.badge_name);
        badgeTitleView.setText(badgeData.titleStr);
        if(!bAchieved){
            // Unachieved badges get the light colour on the title, description and points;
            // achieved ones keep the layout's default colour for these views.
            badgeTitleView.setTextColor(getResources().getColor(R.color.text_light));
        }

        //bind badge desc
        TextView descView = findViewById(R.id.badge_detail_desc);
        descView.setText(badgeData.descStr);
        if(!bAchieved){
            descView.setTextColor(getResources().getColor(R.color.text_light));
        }

        //layout get badge link (INACTIVE ONLY)
        final Activity baseActivity = this;

        TextView getBadgeLinkView = findViewById(R.id.badge_detail_get_badge_link);

        // The shortcut link is offered only for badges that are not yet achieved.
        if(bAchieved){
            getBadgeLinkView.setVisibility(View.GONE);
        } else {

            //build short link
            ShortcutLink shortcutLink = buildShortcutLink(badgeData, baseActivity);
            // A null result means no usable action exists for this badge, so the link is hidden
            // rather than shown inert.
            if(shortcutLink == null){
                getBadgeLinkView.setVisibility(View.GONE);
            } else {
                getBadgeLinkView.setVisibility(View.VISIBLE);
                getBadgeLinkView.setText(shortcutLink.text); //bind text link
                getBadgeLinkView.setOnClickListener(shortcutLink.listener);
            }

        }

        //bind badge icon colour
        ImageView coinIconView = findViewById(R.id.coin_icon);
        final int iconColor;
        if(bAchieved){
            iconColor = getResources().getColor(R.color.badge_icon_active);
        } else {
            iconColor = getResources().getColor(R.color.badge_icon_inactive);
        }

        // The drawable from the layout is tinted and then set back on the view.
        Drawable coinDrawable = coinIconView.getDrawable();
        DrawableUtil.tintDrawableColor(iconColor, coinDrawable);
        coinIconView.setImageDrawable(coinDrawable);

        //bind points
        TextView pointsView = findViewById(R.id.badge_points);
        pointsView.setText(badgeData.pointsDisplay);
        if(!bAchieved){
            pointsView.setTextColor(getResources().getColor(R.color.text_light));
        }

        //bind badge icon
        ImageView badgeIconView = findViewById(R.id.badge_icon_img);
        String iconURL = badgeData.iconURL;
        // BadgeUtil receives the achieved flag so it can style the icon for either state.
        BadgeUtil.initImageIconView(badgeIconView, iconURL, bAchieved, baseActivity);

        //bind achieved text
        TextView achievedTextView = findViewById(R.id.badge_detail_unlock);
        if(bAchieved){
            achievedTextView.setVisibility(View.VISIBLE);
            achievedTextView.setText(badgeData.achievedDateMsg);
        } else {
            achievedTextView.setVisibility(View.GONE);
        }

        //bind reward level data
        TextView rewardLevelView = findViewById(R.id.badge_reward_level);
        // The reward percentage string and the achieved flag are handed to BadgeUtil to style this
        // view.
        BadgeUtil.initRewardLevelView(rewardLevelView, badgeData.rewardPercentStr, bAchieved, baseActivity);

        //bind reward level text (html)
        TextView rewardLevelTextView = findViewById(R.id.badge_reward_level_desc);
        String rewardLevelTextStr = badgeData.rewardLevelTextStr;
        // The reward text is parsed as HTML and, unlike the other texts, is coloured explicitly in
        // both states; a null value hides the view.
        if(rewardLevelTextStr != null){

            if(bAchieved){
                rewardLevelTextView.setTextColor(getResources().getColor(R.color.text_standard));
            } else {
                rewardLevelTextView.setTextColor(getResources().getColor(R.color.text_light));
            }

            rewardLevelTextView.setText(Html.fromHtml(rewardLevelTextStr));
            rewardLevelTextView.setVisibility(View.VISIBLE);
        } else {
            rewardLevelTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns a link only when the badge has both a shortcut type and link text and the type maps
     * to an action; for example, "shortcut_home" with text gives a link, "shortcut_home" with null
     * text gives null, and an unlisted type with text also gives null.
     */
    private ShortcutLink buildShortcutLink(final BadgeData badgeData, final Activity baseActivity){

        //cache shortcut_type
        String shortcutCode = badgeData.clientShortcutLinkType;

        //init listener, text
        String badgeLinkText = null;
        View.OnClickListener badgeLinkListener = null;

        //if code and text exists
        if(shortcutCode != null && badgeData.clientShortcutLinkText != null){

            if(shortcutCode.equals("shortcut_referrer")){

                badgeLinkListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        UpdateMainActivity.tryStartReferrer(baseActivity);
                        // Each navigation shortcut starts its target and then finishes this
                        // screen; the profile shortcut does not, because a successful form
                        // submission finishes it instead.
                        baseActivity.finish();
                    }
                };

            } else if (shortcutCode.equals("shortcut_home")) {

                badgeLinkListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        MainActivity.startMainHome(baseActivity);
                        baseActivity.finish();
                    }
                };

            } else if (shortcutCode.equals("shortcut_signup")) {

                badgeLinkListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        SignUpActivity.startActivityReorder(baseActivity);
                        baseActivity.finish();
                    }
                };

            } else if (shortcutCode.equals("shortcut_verify")) {

                //only show if user has email
                UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(baseActivity);
                // The verify shortcut is offered only when the cached user has a non-null
                // obscuredEmail; otherwise the listener stays null and no link is built.
                String userEmail = userLibInfo.obscuredEmail;
                if(userEmail != null){
                    badgeLinkListener = new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            UpdateMainActivity.tryStartStatusVerify(baseActivity);
                            baseActivity.finish();
                        }
                    };
                }

            } else if (shortcutCode.equals("shortcut_profile")) {

                badgeLinkListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        showProfileSurveyDialog(baseActivity);
                    }
                };

            } else if (shortcutCode.equals("shortcut_visitfb")) {

                badgeLinkListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // BadgeDetailActivity.this is the same object as baseActivity, and the two
                        // link URLs from the badge are handed to the launcher.
                        LaunchFacebookUtil.launchFacebook(badgeData.linkUrl, badgeData.linkAppUrl, BadgeDetailActivity.this);
                        baseActivity.finish();
                    }
                };

            }

            // The text is set whenever both code and text exist, even if no listener matched; the
            // check below then discards it.
            badgeLinkText = badgeData.clientShortcutLinkText;

        } //end if

        //check if valid
        ShortcutLink shortcutLink = null;

        if(badgeLinkText != null && badgeLinkListener != null){
            shortcutLink = new ShortcutLink(badgeLinkListener, badgeLinkText);
        }

        return shortcutLink;
    }

// LIFECYCLE METHODS
//==================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_detail_generic);

        ThemeWidgetUtil.initStatusBarColor(this);

        final Activity baseActivity = this;
        String appbarTitle = LocStringUtil.getLocString0(R.string.profile_badges, baseActivity);

        // The app bar's back action simply finishes the screen.
        ThemeWidgetUtil.initAppBarDefault((AppBarLayout) findViewById(R.id.appbar_default),appbarTitle, new ThemeWidgetUtil.IAppBarResponse(){
            @Override
            public void onAppBarResponse(){
                ((AppCompatActivity) baseActivity).finish();
            }
        }, baseActivity);

        //bind badge data
        try {
            // If badgeData is null, or any binding step throws, the exception is logged and the
            // views bound so far stay as they are.
            bindBadgeData(badgeData);
        } catch(Exception ex){
            CrashUtil.log(ex);
        }

    }

// NESTED CLASSES
//===============

    private static class ShortcutLink {

        /**
         * Both fields are non-null whenever buildShortcutLink creates an instance.
         */
        public final View.OnClickListener listener;
        public final String text;

        public ShortcutLink(View.OnClickListener _listener, String _text){
            this.listener = _listener;
            this.text = _text;
        }
    }

}
