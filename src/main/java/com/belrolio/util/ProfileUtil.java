/*
 * Fills the profile screen's views from user data and wires up their tap actions.
 * initTopFrameMyself reads the username, masked email, status, balance, inviter and reward values
 * from a User and passes them to private init helpers. Each helper finds its own views by id
 * inside the same top-level layout. initStatsMyself does the same for the stats block. The two
 * photo entry points share loadPhoto, which tries a local file before a remote URL. No state is
 * kept between calls, and every listener installed here holds the Activity it was given for as
 * long as the view keeps that listener.
 */
package com.belrolio.util;

import com.elderex.app.util.ViewUtil;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.http_request.ProfileRequest;
import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.model.User;
import com.elderex.app.model.UserData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.activity.UpdateMainActivity;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.util.ImageUtil;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLConnection;

public class ProfileUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ProfileUtil() {}

    /**
     * Only "V" and a null status get the positive color, which is the starting value. "N", "S",
     * "B" and any other code all get the negative color, so an unknown code such as "X" looks the
     * same as a suspended one. The colors come from the Fragment's resources, so the fragment must
     * be attached when this runs.
     */
    public static int getStatusColor(String status, Fragment context) {
        int statusColor = context.getResources().getColor(R.color.status_positive);
        if (status != null) {
            if (status.equals("V")) {
                statusColor = context.getResources().getColor(R.color.status_positive);
            } else if (status.equals("N")) {
                statusColor = context.getResources().getColor(R.color.status_negative);
            } else if (status.equals("S")) {
                statusColor = context.getResources().getColor(R.color.status_negative);
            } else if (status.equals("B")) {
                statusColor = context.getResources().getColor(R.color.status_negative);
            } else {
                statusColor = context.getResources().getColor(R.color.status_negative);
            }
        }
        return statusColor;
    }

    /**
     * "V" and "N" come from string resources, while "S" and "B" are fixed English text. Null and
     * any other code give "Unknown".
     */
    public static String getStatusString(String status, Activity activity) {
        String statusStr = "Unknown";
        if (status != null) {
            if (status.equals("V")) {
                statusStr = activity.getString(R.string.profile_verified);
            } else if (status.equals("N")) {
                statusStr = activity.getString(R.string.profile_click_to_verify);
            } else if (status.equals("S")) {
                statusStr = "Suspended";
            } else if (status.equals("B")) {
                statusStr = "Banned";
            } else {
                statusStr = "Unknown";
            }
        }
        return statusStr;
    }

    /**
     * status must not be null, because equals is called on it. For "N" the text stays as the
     * layout set it and a tap starts the verify flow. Every other status writes its label, makes
     * the view non-clickable and switches to the plain text color.
     */
    private static void initVerifyStatus(String status, TextView statusView, final Activity activity) {
        if (status.equals("N")) {
            statusView.setClickable(true);
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateMainActivity.tryStartStatusVerify(activity);
                }
            });
        } else {
            statusView.setText(getStatusString(status, activity));
            statusView.setClickable(false);
            statusView.setTextColor(activity.getResources().getColor(R.color.text2_karmapoints));
        }
    }

    // Returns null on error
    public static Bitmap getFacebookProfilePicture(String fbAccessToken) {
        String imageURL;
        Bitmap bitmap = null;

        // The connection is opened and the body decoded on the calling thread, so this blocks
        // until the download ends. A malformed URL, an I/O error and a body that cannot be decoded
        // all end in null: decodeStream returns null for data it cannot decode, and every
        // exception is swallowed below.
        try {
            imageURL = "https://graph.facebook.com/" + fbAccessToken + "/picture";
            URL url = new URL(imageURL);
            URLConnection connection = url
                    .openConnection();
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception ex) {
        }

        return bitmap;
    }

    /**
     * Returns the profile username with no fallback. A missing user info or profile throws
     * NullPointerException.
     */
    public static String determineTitle(UserData userData, Activity activity) {
        String userTitle = userData.getUserInfo().getProfile().getUsername();
        return userTitle;
    }

    /**
     * Tapping the balance opens the earning history screen. The username and balance text are
     * written by initUsernameAndBalance.
     */
    private static void initBalanceRow(String currentUsername, int currentBalance, RelativeLayout topLevelFrame, final Activity activity) {
        View.OnClickListener clickBalanceNumber = new View.OnClickListener() {
            public void onClick(View arg0) {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.EARNING_HISTORY, activity);
            }
        };
        initUsernameAndBalance(currentUsername, currentBalance, topLevelFrame, clickBalanceNumber, activity);
    }

    /**
     * Both views must exist in topLevelFrame. The click listener is set only on the balance view,
     * not on the username.
     */
    private static void initUsernameAndBalance(String currentUsername, int currentBalance, RelativeLayout topLevelFrame, View.OnClickListener cl, Activity activity) {
        TextView userNameTV = (TextView) topLevelFrame.findViewById(R.id.profile_username);
        TextView balanceTV = (TextView) topLevelFrame.findViewById(R.id.balance_current_value);

        // A balance of 250 gives "(250 ", then the short points label, then ")". Integer.toString
        // keeps the minus sign of a negative balance.
        balanceTV.setText("(" + Integer.toString(currentBalance) + " " + activity.getString(R.string.general_points_short) + ")");
        balanceTV.setOnClickListener(cl);

        // A null username is sent to crash logging, and the view keeps whatever text it already
        // had, so a rebound view can still show an old name.
        if (currentUsername != null) {
            userNameTV.setText(currentUsername);
        } else {
            CrashUtil.log(new Exception("No username?"));
        }
    }

    private static void initEmail(String obscuredEmail, String emailStatus, RelativeLayout topLevelFrame, Activity activity) {
        RelativeLayout emailContainer = (RelativeLayout) topLevelFrame.findViewById(R.id.profile_email_container);
        TextView emailView = (TextView) topLevelFrame.findViewById(R.id.profile_email);
        // The container and the text are hidden or shown together, so a null email leaves no empty
        // row. The verify label is set up only when an email is shown; otherwise its view is not
        // touched.
        if (obscuredEmail == null) {
            emailView.setVisibility(View.GONE);
            emailContainer.setVisibility(View.GONE);
        } else {
            emailView.setVisibility(View.VISIBLE);
            emailContainer.setVisibility(View.VISIBLE);
            emailView.setText(obscuredEmail);

            TextView statusTV = (TextView) topLevelFrame.findViewById(R.id.profile_email_verify_status);
            initVerifyStatus(emailStatus, statusTV, activity);
        }
    }

    private static void initReferredBy(String inviterName, RelativeLayout topLevelFrame, final Activity activity) {
        TextView referredByTV = (TextView) topLevelFrame.findViewById(R.id.profile_referred_by_value);

        // With no inviter, the text stays as the layout set it and a tap starts the referrer flow.
        // With an inviter, the name replaces the text in the plain color and no listener is
        // attached here.
        if (inviterName == null) {
            View.OnClickListener cl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateMainActivity.tryStartReferrer(activity);
                }
            };
            referredByTV.setOnClickListener(cl);
        } else {
            referredByTV.setText(inviterName);
            referredByTV.setTextColor(activity.getResources().getColor(R.color.text2_karmapoints));
        }
    }

    private static void initRewardLevel(final int rewardLevel, final float rewardPercent, int rewardLevelLock, RelativeLayout topLevelFrame, final Activity activity) {
        setRewardLevelText(rewardLevel, rewardPercent, topLevelFrame);

        TextView percentTV = (TextView) topLevelFrame.findViewById(R.id.profile_reward_level_percent);
        // The popup message is read from shared preferences when the view is tapped, not when it
        // is bound. A later change to that preference therefore shows without rebinding.
        percentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String popupInfoMsg = SharedPrefString.getString(SharedPrefString.StringKey.REWARDLEVEL_POPUPINFO_MSG, activity);
                ViewUtil.showRewardInfoPopup(popupInfoMsg, activity);
            }
        });
    }

    /**
     * Writes the level as a plain integer and the percent with a leading plus sign.
     */
    private static void setRewardLevelText(int rewardLevel, float rewardPercent, RelativeLayout topLevelFrame) {
        TextView levelTV = (TextView) topLevelFrame.findViewById(R.id.profile_reward_level_value);
        levelTV.setText(Integer.toString(rewardLevel));

        TextView percentTV = (TextView) topLevelFrame.findViewById(R.id.profile_reward_level_percent);
        // "%.1f" rounds to one decimal using the default locale. 12.34f becomes "+12.3%", and a
        // locale that uses a decimal comma gives "+12,3%".
        percentTV.setText("+" + String.format("%.1f", rewardPercent) + "%");
    }

    /**
     * Binds the whole top frame for the signed-in user. userObject.getProfile() must not be null.
     */
    public static void initTopFrameMyself(RelativeLayout topLevelFrame, User userObject, int rewardLevelLockStage, final Activity activity) {
        String currentUsername = userObject.getProfile().getUsername();
        String obscuredEmail = userObject.getObscuredEmail();
        String verifyStatus = userObject.getStatus();
        int myBalance = userObject.getCurrentBalance();

        // A null inviter leaves inviterName null, which initReferredBy treats as not yet referred.
        String inviterName = null;
        if (userObject.getInviter() != null) {
            inviterName = userObject.getInviter().getUsername();
        }

        int rewardLevel = userObject.getRewardLevel();
        float rewardPercent = userObject.getRewardPercent();

        // Every value is read from the User before any view changes. The four calls below work on
        // separate views in topLevelFrame.
        initBalanceRow(currentUsername, myBalance, topLevelFrame, activity);
        initEmail(obscuredEmail, verifyStatus, topLevelFrame, activity);
        initReferredBy(inviterName, topLevelFrame, activity);
        initRewardLevel(rewardLevel, rewardPercent, rewardLevelLockStage, topLevelFrame, activity);

    }

    /**
     * A tap anywhere on the stats container opens the earning history, not just a tap on one of
     * the numbers.
     */
    public static void initStatsMyself(RelativeLayout levelTwoContainer, int balanceAllTime, int karmaPlayCompleted, int appsInstalled, int videosWatched, int totalCheckins, int qualInvites, int inviteEarnings, final Activity activity) {
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.EARNING_HISTORY, activity);
            }
        };
        levelTwoContainer.setOnClickListener(onclick);

        setStatsValues(levelTwoContainer, balanceAllTime, karmaPlayCompleted, appsInstalled, videosWatched, totalCheckins, qualInvites, inviteEarnings);
    }

    /**
     * Each count is written as plain decimal text with no digit grouping, so 12345 shows as
     * "12345". Every id must exist in levelTwoContainer.
     */
    private static void setStatsValues(RelativeLayout levelTwoContainer, int balanceAllTime, int karmaPlayCompleted, int appsInstalled, int videosWatched, int totalCheckins, int qualInvites, int inviteEarnings) {
        TextView myBalanceAllTime = (TextView) levelTwoContainer.findViewById(R.id.balance_alltime_value);
        myBalanceAllTime.setText(Integer.toString(balanceAllTime));

        TextView bonusOffersCompleted = (TextView) levelTwoContainer.findViewById(R.id.karma_play_completed_value);
        bonusOffersCompleted.setText(Integer.toString(karmaPlayCompleted));

        TextView appsInstalledTV = (TextView) levelTwoContainer.findViewById(R.id.apps_installed_value);
        appsInstalledTV.setText(Integer.toString(appsInstalled));

        TextView videosWatchedTV = (TextView) levelTwoContainer.findViewById(R.id.videos_watched_value);
        videosWatchedTV.setText(Integer.toString(videosWatched));

        TextView totalCheckinsTV = (TextView) levelTwoContainer.findViewById(R.id.total_checkins_value);
        totalCheckinsTV.setText(Integer.toString(totalCheckins));

        TextView qualInvitesTV = (TextView) levelTwoContainer.findViewById(R.id.qualified_invites_value);
        qualInvitesTV.setText(Integer.toString(qualInvites));

        TextView inviteEarningsTV = (TextView) levelTwoContainer.findViewById(R.id.invite_earnings_value);
        inviteEarningsTV.setText(Integer.toString(inviteEarnings));
    }

    /**
     * The user's own photo may come from a local file. No loading listener is passed.
     */
    public static void initPhotoMyself(String imgUrl, String imagePath, ImageView imageView, final Activity activity) {
        loadPhoto(imgUrl, imagePath, imageView, null, activity);
    }

    /**
     * Photos of other users never use a local file, so only the URL or the default icon can apply.
     * cb goes to the image loader.
     */
    public static void initPhotoOther(String imgUrl, ImageView imageView, ImageLoadingListener cb, Activity activity) {
        loadPhoto(imgUrl, null, imageView, cb, activity);
    }

    // A local file takes priority over the remote URL; falls back to the default user icon
    private static void loadPhoto(String imgUrl, String imagePath, ImageView imageView, ImageLoadingListener cb, Activity activity) {

        PhotoInfo photoInfo = new PhotoInfo();
        // decodeStream returns null instead of throwing when the file is not an image, and
        // setImageBitmap(null) then leaves the view empty. Only exceptions, such as a missing
        // file, reach the default icon below.
        if (imagePath != null) {
            try {
                File imgFile = new File(imagePath);
                FileInputStream fis = new FileInputStream(imgFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setImageResource(R.drawable.icon_user);
            }
        } else if (imgUrl != null) {
            // Remote loading is done by ImageUtil with the given listener, which is null when
            // called from initPhotoMyself.
            ImageUtil.displayImageUserWithCb(imgUrl, imageView, cb, activity);
        } else {
            imageView.setImageResource(R.drawable.icon_user);
        }
    }

    /**
     * The user's current points in the container's "current_points_value" text.
     */
    public static void initPointsContainerView(RelativeLayout pointsContainer, ProfileRequest.ResponseInfo info, Activity activity) {
        // The view is looked up by resource name, not by a compiled id, and the lookup runs before
        // the null check.
        TextView pointsView = ResourceUtil.getViewByString("current_points_value", pointsContainer, activity);
        // Before the first profile response there is no data, and the text stays empty.
        if (info == null) {
            return;
        }
        // Once info is non-null, info.userInfo must be non-null too. The number is formatted by
        // LibUtil.getBalanceString.
        pointsView.setText(LibUtil.getBalanceString(info.userInfo.getCurrentBalance(), activity));
    }

    /**
     * The reward level and its bonus percent from the profile response's strings; left as they
     * are before the first profile response.
     */
    public static void initRewardLevelProgressView(View progressContainer, ProfileRequest.ResponseInfo info, Activity activity) {
        if (info == null) {
            return;
        }
        // Both views are looked up by resource name. Their texts come ready-made from the
        // response's strings, so no formatting happens here.
        TextView levelView = ResourceUtil.getViewByString("reward_level_title_id", progressContainer, activity);
        levelView.setText(info.stringsProfileInfoData.rewardLevelMsg);
        TextView percentView = ResourceUtil.getViewByString("reward_level_percent_id", progressContainer, activity);
        percentView.setText(info.stringsProfileInfoData.rewardPercentMsg);
    }

    /**
     * Holds a decoded photo and its file name. Both start as null.
     */
    public static class PhotoInfo {
        public Bitmap userBit = null;
        public String userPhotoFileName = null;
    }



}
