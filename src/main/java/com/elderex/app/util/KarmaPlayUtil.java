/*
 * Decides how each reward play for an installed app is shown, and builds the list rows and dialogs
 * that let the user start, resume or collect it. initKarmaPlayObjectList loads the plays from the
 * local database and runs each one through computePlayState. computePlayState checks, in order,
 * whether the play is uninstalled or completed, whether 24 hours have passed since its last
 * update, and whether a stored active-play record exists and is older than 4 minutes. All time
 * checks measure against one static timestamp, which setTimeStamp sets and getCurTimeStamp reads,
 * falling back to preferences when it is 0. The row and dialog helpers then turn a state into
 * text, colours and click listeners, and parsePlayList turns a JSON array into ElderexPlay
 * objects.
 */
package com.elderex.app.util;

import com.belrolio.util.TimeUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.http_request.KarmaPlayCheckinHelper;
import com.elderex.app.localcache.database.DbEldeRexPlay;
import com.elderex.app.localcache.preference.SharedPrefTimeStamp1;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.ElderexPlay;
import com.elderex.app.model.ElderexPlayActive;
import com.elderex.app.model.HomeEntry;
import com.elderex.app.model.KarmaPlayObject;
import com.elderex.app.sdk.CrashUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Holds only static members; the one piece of mutable state is cachedTimeStamp, which every caller
 * shares.
 */
public class KarmaPlayUtil {

    public static final String ENDPOINT_LIVE = "https://play-server.example/user/app_play";
    public static final String ENDPOINT_DEV = "https://play-server-dev.example/user/app_play";

    /**
     * Set once when the class loads; 86,400,000 ms is 24 hours. Each check-in window, bonus window
     * and unavailable period below is a multiple of it.
     */
    public static final long CHECK_IN_DURATION = getCheckInDurationMs();

    /**
     * Current time in milliseconds, shared by every time calculation here. A value of 0 means not
     * yet known, and getCurTimeStamp then reloads it from preferences.
     */
    private static long cachedTimeStamp;

    /**
     * This and the helpers below look up a view in the dialog layout inflated by the caller.
     * findViewById returns null for an id the layout lacks, so each id must exist in that layout.
     */
    private static void setDialogTitle(String title, View view) {
        TextView titleView = (TextView) view.findViewById(R.id.play_dialog_title);
        titleView.setText(title);
    }

    private static void setDialogImage(Drawable img, View view) {
        ImageView imgView = (ImageView) view.findViewById(R.id.play_dialog_img);
        imgView.setImageDrawable(img);
    }

    private static void bindCancelButton(View view, final AlertDialog dialog) {
        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.play_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Takes the view id as a parameter and picks one of two unavailable messages: the first for a
     * bonus period, the second otherwise.
     */
    private static void setUnavailableText(int id, boolean isBonus,  View view, final Activity activity) {

        TextView tv = (TextView) view.findViewById(id);
        if(isBonus) {
            tv.setText(activity.getString(R.string.play_karma_play_unavailable1));
        } else {
            tv.setText(activity.getString(R.string.play_karma_play_unavailable2));
        }
    }

    private static void setDialogRequirement(View view, final Activity activity) {
        TextView tv = (TextView) view.findViewById(R.id.play_dialog_req);
        tv.setText(activity.getString(R.string.play_popup_desc));
    }

    /**
     * Callback for the Play button in the check-in dialog. The dialog is passed along without
     * being dismissed, so the implementer decides when to close it.
     */
    public interface IStartPlayResponse {
        void onStartPlay(KarmaPlayObject item, AlertDialog dialog);
    }

    /*** Handle the click listener for the yes case (CheckIn is successful) **/
    public static View.OnClickListener initClickListenerCheckinYes(
            final KarmaPlayObject item,
            final boolean isBonusDay,
            final IStartPlayResponse startPlay,
            final Activity activity) {

        // Each click inflates and builds a new dialog. All views are filled before setView and
        // show, so the dialog never appears half-populated.
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                LayoutInflater inflater = activity.getLayoutInflater();

                // Inflating with a null parent drops the layout's root layout params; the dialog
                // supplies its own sizing.
                final View dialogView = inflater.inflate(R.layout.dialog_karma_play, null);

                final AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
                setDialogTitle(item.getTitle(), dialogView);
                setDialogImage(item.getImage(), dialogView);
                bindCancelButton(dialogView, dialog);
                // Only isBonusDay marks the points as 2X here. The first-day flag is not
                // considered, unlike in the restriction dialog.
                setDialogPoints(R.color.text2_karmapoints, item.getReward(), dialogView, isBonusDay, activity);
                setDialogDoubleBonus(R.color.primary, isBonusDay, dialogView, activity);
                setDialogRequirement(dialogView, activity);
                bindStartPlayButton(item, dialogView, dialog, startPlay, activity);
                dialog.setView(dialogView);
                dialog.show();
            }
        };

    }

    /*** Handle the click listener if user clicks on it during time restriction */
    public static View.OnClickListener initClickListenerRestrictionTime(
            final KarmaPlayObject item,
            final boolean isBonusDay,
            final boolean isFirstDay,
            final Activity activity) {

        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                LayoutInflater inflater = activity.getLayoutInflater();

                final View dialogView = inflater.inflate(R.layout.dialog_karma_play, null);

                final AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();

                // A play inside its first 24 hours also counts as a bonus here, so a locked play
                // can still show 2X and the bonus wording during that time.
                boolean isBonus = (isBonusDay || isFirstDay);
                setDialogTitle(item.getTitle(), dialogView);
                setDialogImage(item.getImage(), dialogView);
                bindCancelButton(dialogView, dialog);
                setDialogPoints(R.color.text2_inactive, item.getReward(), dialogView, isBonus, activity);
                setDialogDoubleBonus(R.color.text2_inactive, isBonus, dialogView, activity);
                setUnavailableText(R.id.play_dialog_req, isBonus, dialogView, activity);
                // The Play area keeps the same layout but gets an inactive background and a no-op
                // listener. A click in the locked state therefore does nothing.
                disablePlayButton(dialogView);
                dialog.setView(dialogView);
                dialog.show();
            }
        };
    }

    /**
     * Builds the dialog shown while another play is still running. Its Play button relaunches the
     * app in playActive, and appName only fills the title and message.
     */
    public static View.OnClickListener initClickListenerRestrictionKarmaPlayInProgress(
            final ElderexPlayActive playActive,
            final String appName,
            final KarmaPlayObject karmaPlayObject,
            final Activity activity) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LayoutInflater inflater = activity.getLayoutInflater();

                final View dialogView = inflater.inflate(R.layout.dialog_karma_play_inprogress, null);

                // A null app name becomes an empty string, so the formatted title and message
                // never show "null". The missing name is still logged.
                String safeAppName = "";
                if (appName != null) {
                    safeAppName = appName;
                } else {
                    CrashUtil.log(new Exception("Restriction96766: No title"));
                }

                String titleStr = activity.getString(R.string.play_in_progress_title, safeAppName);
                TextView titleView = (TextView) dialogView.findViewById(R.id.play_inprogress_title);
                titleView.setText(titleStr);

                String msgStr = activity.getString(R.string.play_in_progress_msg, safeAppName);
                TextView msgView = (TextView) dialogView.findViewById(R.id.play_inprogress_msg);
                msgView.setText(msgStr);

                final AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();

                //--Handle the click on Play button--//
                Button playBtn = (Button) dialogView.findViewById(R.id.play_btn);
                playBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity, for example after it is uninstalled. In that case
                        // nothing is launched, but the dialog is still dismissed.
                        Intent intent = activity
                                .getPackageManager()
                                .getLaunchIntentForPackage(playActive.getPkgName());
                        if (intent != null) {
                            // We found the activity now start the activity
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });

                //--Handle the click on Close the dialog--//
                ImageButton cancelBtn = (ImageButton) dialogView.findViewById(R.id.inprogress_cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                dialog.setView(dialogView);
                dialog.show();
            }
        };
    }

    /**
     * Same launch logic as the in-progress dialog but with no dialog to close. It is used as the
     * row listener for a play that has not finished yet.
     */
    public static View.OnClickListener initListenerStartPlay(final Activity activity, final String pkgName) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = activity
                        .getPackageManager()
                        .getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        };
    }


    /**
     * Shows the base reward even when the bonus flag is set; only the "(2X)" suffix changes. For
     * example, reward 50 on a bonus day gives "+50 <points label>(2X)", not +100.
     */
    private static void setDialogPoints(
            int colorId,
            int rewardPoints,
            View v,
            boolean isBonusDay,
            Activity activity) {

        TextView pointView = (TextView) v.findViewById(R.id.play_dialog_points);
        pointView.setTextColor(activity.getResources().getColor(colorId)); //text color

        if(isBonusDay) {
            pointView.setText("+" + Integer.toString(rewardPoints) + " " + activity.getString(R.string.general_karma_points) + "(2X)");
        } else {
            pointView.setText("+" + Integer.toString(rewardPoints) + " " + activity.getString(R.string.general_karma_points));
        }
    }

    /**
     * GONE, not INVISIBLE, removes the bonus line's space entirely when there is no bonus.
     */
    private static void setDialogDoubleBonus(int colorId, boolean isBonusDay, View v, Activity activity) {
        TextView pointView = (TextView) v.findViewById(R.id.play_dialog_double_bonus);
        pointView.setTextColor(activity.getResources().getColor(colorId));

        if(isBonusDay) {
            pointView.setText("(" + activity.getString(R.string.play_double_bonus) + ")");
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
        }
    }

    private static void disablePlayButton(View v) {
        RelativeLayout playBtn = (RelativeLayout) v.findViewById(R.id.play_dialog_play_btn);
        playBtn.setBackgroundResource(R.drawable.selector_button_primary_inactive);

        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
    }


    /**
     * Wires the Play area of the check-in dialog to the caller's IStartPlayResponse, passing the
     * same item and dialog that the listener factory received.
     */
    private static void bindStartPlayButton(
            final KarmaPlayObject item,
            View v,
            final AlertDialog dialog,
            final IStartPlayResponse startPlay,
            final Activity activity) {

        RelativeLayout playBtn = (RelativeLayout) v.findViewById(R.id.play_dialog_play_btn);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startPlay.onStartPlay(item, dialog);
            }
        });
    }

    /**
     * An inactive play with plays left is treated as uninstalled, for example 2 of 5 plays used.
     * Together with isCompletedPlay this covers every inactive item, and an active item matches
     * neither.
     */
    public static boolean isUninstalledPlay(KarmaPlayObject karmaPlayObject) {

        if (!karmaPlayObject.getActive() && karmaPlayObject.getPlayCount() < karmaPlayObject.getTotalPlayCount()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * An inactive play counts as completed once its play count reaches the total, for example 5 of
     * 5. A count above the total also counts as completed.
     */
    public static boolean isCompletedPlay(KarmaPlayObject item) {

        if (!item.getActive() && item.getPlayCount() >= item.getTotalPlayCount()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as the KarmaPlayObject version, but it compares days against totalDays.
     */
    public static boolean isCompletedPlay(ElderexPlay item) {

        if(!item.getActive() && item.getDays()>=item.getTotalDays()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new list holding the plays that are not completed, in their original order. The
     * input list is not modified, and an empty input gives an empty result.
     */
    public static ArrayList<ElderexPlay> filterPlayList(ArrayList<ElderexPlay> playList) {

        ArrayList<ElderexPlay> validList = new ArrayList<ElderexPlay>();
        for (int i = 0; i < playList.size(); i++) {
            ElderexPlay item = playList.get(i);
            if (!isCompletedPlay(item)) {
                validList.add(item);
            }
        }
        return validList;
    }

    public enum ActivePlayState {
        INPROGRESS,
        READY_FOR_COLLECT
    }

    /**
     * 240,000 ms is 4 minutes, the time a started play must run before its bonus can be collected.
     */
    private static long getCollectWaitDuration() {
        return 240000; //4 mins
    }

    private static long getCheckInDurationMs() {
        return 86400000L; //24 hours
    }


    /*** Check after 4 minutes **/
    public static ActivePlayState determinePlayState(ElderexPlayActive playActive, Activity activity) {

        long currTime = getCurTimeStamp(activity);
        long diff = currTime - playActive.getCreated();

        if( diff >= getCollectWaitDuration() ) {
            return ActivePlayState.READY_FOR_COLLECT;
        }

        return ActivePlayState.INPROGRESS;
    }

    /**
     * Returns the first record in list order that is still within its 4-minute wait. It returns
     * null for an empty list or when every record is ready to collect.
     */
    public static ElderexPlayActive findInProgressPlay(ArrayList<ElderexPlayActive> activeList, Activity activity) {

        for(int i=0; i<activeList.size(); i++) {
            ElderexPlayActive playActive = activeList.get(i);
            ActivePlayState state = determinePlayState(playActive, activity);
            if(state == ActivePlayState.INPROGRESS) {
                return playActive;
            }
        }

        return null;
    }

    /**
     * A record created before the play's last update belongs to an earlier cycle and is reported
     * invalid. Any failure while reading or parsing the update time also returns true, so
     * filterInvalidPlayActiveList drops such records instead of keeping them.
     */
    public static boolean isInvalidDate(
            KarmaPlayObject karmaPlayObject,
            ElderexPlayActive playActive) {

        try {
            // Compare the last update of the KarmaPlayObject with the creation time of the PlayActive object
            SimpleDateFormat sdf = TimeUtil.initSimpleFormat();
            String updateStr = karmaPlayObject.getUpdated();
            Date updateDate = TimeUtil.convertUpdated(updateStr, sdf);
            long createTime = playActive.getCreated();
            long updateTime = updateDate.getTime();

            if (createTime < updateTime)
                return true;
            else
                return false;

        } catch (Exception e) {
            CrashUtil.logAppend("isInvalidDate990", e);
            return true;
        }
    }


    /**
     * Fills the fields shared by every row state: the title, the plays left, shown as "<label>:
     * n", and a short install date derived from the item's created string. It also makes the row
     * clickable again, because the collect and in-progress handlers turn row clicks off.
     */
    public static void initCommon(
            RelativeLayout layout,
            final KarmaPlayObject karmaPlayObject,
            final Activity activity,
            SimpleDateFormat sdf) {

        layout.setClickable(true);
        TextView titleView = (TextView) layout.findViewById(R.id.karma_play_item_title);
        TextView timesView = (TextView) layout.findViewById(R.id.karma_play_item_desc);
        TextView installDateView = (TextView) layout.findViewById(R.id.elderex_play_item_install_date);

        String title = karmaPlayObject.getTitle();
        titleView.setText(title);

        int timesLeft = karmaPlayObject.getPlaysLeft();
        String playTxt = activity.getString(R.string.play_karma_plays);
        timesView.setText(playTxt + ": " + Integer.toString(timesLeft));

        String installStr = TimeUtil.convertToStringDateCalendarShort(karmaPlayObject.getCreated());

        installDateView.setText(installStr);
    }


    /**
     * diff is the time elapsed since the play's last update, as computed by determineBonusInfo. On
     * a bonus day the label counts down to the end of the 48-hour window. Reassigning diff only
     * changes the local copy.
     */
    public static void handleCheckinYes(
            RelativeLayout layout,
            long diff,
            boolean isBonusDay,
            KarmaPlayObject karmaPlayObject,
            Activity activity) {

        String playNow = activity.getString(R.string.play_play_now);
        TextView playNowTxt = (TextView) layout.findViewById(R.id.play_item_play_now);
        TextView karmaPoints = (TextView) layout.findViewById(R.id.karma_play_item_point);
        TextView checkinTxt = (TextView) layout.findViewById(R.id.play_item_time_info);
        TextView checkinDummy = (TextView) layout.findViewById(R.id.play_item_time_info_dummy);

        if (isBonusDay) {

            playNowTxt.setBackgroundResource(R.drawable.status_background_positive);
            playNowTxt.setText(playNow + " (2X)");

            karmaPoints.setText("+" + Integer.toString(karmaPlayObject.getReward())
                    + " " + activity.getString(R.string.general_karma_points) + "(2X)");

            // Example: with diff at 30 hours (108,000,000 ms), 172,800,000 − 108,000,000 =
            // 64,800,000 ms, so 18 hours of bonus remain.
            diff = (CHECK_IN_DURATION * 2) - diff;
            String updateStr = MyUtil.formatTimeWithLabel(diff);

            checkinTxt.setText(activity.getString(R.string.play_double_bonus_end) + " "+ updateStr);
            checkinTxt.setBackgroundResource(R.drawable.status_background_positive_light);
            checkinTxt.setVisibility(View.VISIBLE);
            checkinDummy.setVisibility(View.GONE);

        } else {

            playNowTxt.setBackgroundResource(R.drawable.status_background_positive);
            playNowTxt.setText(playNow);

            checkinTxt.setVisibility(View.GONE);
            // INVISIBLE keeps the placeholder's space when the time line is hidden, so rows stay
            // the same height. In the other branches the real line is visible and the placeholder
            // is GONE.
            checkinDummy.setVisibility(View.INVISIBLE);

            karmaPoints.setText("+" + Integer.toString(karmaPlayObject.getReward())
                    + " " + activity.getString(R.string.general_karma_points));
        }

    }


    /**
     * Renders a row still inside the 24 hours after its last update. The label shows how long
     * until the play opens, for example 24h − 20h elapsed = 4 hours. The first-day flag also
     * triggers the 2X wording.
     */
    public static void handleCheckinNo(
            RelativeLayout layout,
            long diff,
            KarmaPlayObject karmaPlayObject,
            boolean isBonusDay,
            boolean isFirstDay,
            Activity activity) {

        TextView playNow = (TextView) layout.findViewById(R.id.play_item_play_now);
        playNow.setBackgroundResource(R.drawable.status_background_inactive);

        TextView karmaPoints = (TextView) layout.findViewById(R.id.karma_play_item_point);
        TextView checkinTxt = (TextView) layout.findViewById(R.id.play_item_time_info);
        TextView checkinDummy = (TextView) layout.findViewById(R.id.play_item_time_info_dummy);

        diff = CHECK_IN_DURATION - diff;
        String updateStr = MyUtil.formatTimeWithLabel(diff);
        String playNowStr = activity.getString(R.string.play_play_now);

        // The points are greyed out for a locked row, whichever branch runs below.
        karmaPoints.setTextColor(activity.getResources().getColor(R.color.text_inactive));

        if (isBonusDay || isFirstDay) {

            playNow.setText(playNowStr + " (2X)");
            checkinTxt.setText(activity.getString(R.string.play_next_double_bonus) + " " + updateStr);
            checkinTxt.setTextColor(activity.getResources().getColor(R.color.text_standout));
            checkinTxt.setVisibility(View.VISIBLE);
            checkinTxt.setBackgroundResource(R.drawable.status_background_inactive_light);
            checkinDummy.setVisibility(View.GONE);

            karmaPoints.setText("+" + Integer.toString(karmaPlayObject.getReward())
                    + " " + activity.getString(R.string.general_karma_points) + "(2X)");

        } else {

            playNow.setText(playNowStr);
            checkinTxt.setText(activity.getString(R.string.play_next_available_play) + " " + updateStr);
            checkinTxt.setTextColor(activity.getResources().getColor(R.color.text_standout));
            checkinTxt.setVisibility(View.VISIBLE);
            checkinTxt.setBackgroundResource(R.drawable.status_background_inactive_light);
            checkinDummy.setVisibility(View.GONE);

            karmaPoints.setText("+" + Integer.toString(karmaPlayObject.getReward())
                    + " " + activity.getString(R.string.general_karma_points));
        }
    }

    /**
     * Measures from the item's created time, not its update time. Bonus applies only when 24h ≤
     * elapsed < 48h and no play has happened yet. For example, 30 hours with playCount 0 gives
     * true, but the same time with playCount 1 gives false. An unparseable date gives false.
     */
    private static boolean isBonusDay(KarmaPlayObject item, long currentTime, SimpleDateFormat sdf) {

        boolean isBonusDay = false;

        try {
            String updateStr = item.getCreated();
            Date updateDate = sdf.parse(updateStr);
            long updateTime = updateDate.getTime();
            long diff = currentTime - updateTime;

            if( (CHECK_IN_DURATION <= diff && diff < (CHECK_IN_DURATION * 2) ) && item.getPlayCount() == 0 ) {
                isBonusDay = true;
            }
        } catch(Exception e) {
            //quit silently
        }

        return isBonusDay;
    }

    /***** checkIfIsFirstDay *****/
    private static boolean isFirstDay(KarmaPlayObject item, long currentTime, SimpleDateFormat sdf) {

        boolean blIsFistDay = false;
        try {
            String updateStr = item.getCreated();
            Date updateDate = sdf.parse(updateStr);
            long updateTime = updateDate.getTime();
            long diff = currentTime - updateTime;
            if(diff < CHECK_IN_DURATION )  blIsFistDay = true;
        } catch(Exception e) { }

        return blIsFistDay;
    }

    /**
     * Doubles the base reward on a bonus day, for example 50 becomes 100. The compound assignment
     * returns the doubled value.
     */
    public static int getRewardFromItem(KarmaPlayObject karmaPlayObject, boolean isBonusDay) {

        int rewardPoint = karmaPlayObject.getReward();

        if(isBonusDay) {
            return rewardPoint *= 2;
        } else {
            return rewardPoint;
        }

    }

    /**
     * Shows the collect banner for a play whose 4-minute wait is over. The title shows the reward
     * already doubled when isBonusDay is set, and tapping the banner starts the check-in task.
     */
    public static void handleReadyForCollect(
            final KarmaPlayCheckinHelper checkinHelper,
            final ElderexPlayActive playActive,
            RelativeLayout layout,
            final KarmaPlayObject item,
            final boolean isBonusDay,
            final ArrayList<ElderexPlayActive> activeList,
            final int activeIndex,
            final Activity activity) {



        // Turning off row clicks lets the bonus container, made clickable below, receive the tap
        // instead.
        layout.setClickable(false);    // Need to allow the click on the bonus image
        RelativeLayout bonusContainer = (RelativeLayout) layout.findViewById(R.id.elderex_play_item_bonus_container);

        ImageView bonusImg = (ImageView) layout.findViewById(R.id.elderex_play_item_bonus_img);
        TextView offerTitle = (TextView) layout.findViewById(R.id.elderex_play_item_offer_title);
        TextView offerSubtitle = (TextView) layout.findViewById(R.id.elderex_play_item_offer_subtitle);

        bonusContainer.setVisibility(View.VISIBLE);
        bonusContainer.setClickable(true);

        bonusImg.setImageResource(R.drawable.icon_karma_play_bonus); //set icon and title
        int bonusPoints = getRewardFromItem(item, isBonusDay);
        offerTitle.setText(item.getTitle() + " : " + activity.getString(R.string.play_karma_play_completed) + " (+" + bonusPoints + ")");

        offerSubtitle.setText(activity.getString(R.string.play_click_to_collect));

        bonusContainer.setOnClickListener(
                createCollectClickListener(
                        checkinHelper,
                        item,
                        activeList,
                        activeIndex,
                        isBonusDay,
                        playActive,
                        activity
                )
        );
    }

    /**
     * timeDiff measures from the createTime the caller passes in, which computePlayState takes
     * from the item's update time. The two flags measure from the item's created string instead.
     * Both use the same cached timestamp.
     */
    public static BonusInfo determineBonusInfo(KarmaPlayObject item, long createTime, SimpleDateFormat sdf, Activity activity) {

        long currTime = getCurTimeStamp(activity);
        boolean isBonusDay = isBonusDay(item, currTime, sdf);
        boolean isFirstDay = isFirstDay(item, currTime, sdf);

        BonusInfo bonusInfo = new BonusInfo(isBonusDay, isFirstDay, currTime - createTime);
        return bonusInfo;
    }


    //--click for collect bonus--//
    private static View.OnClickListener createCollectClickListener(
            final KarmaPlayCheckinHelper checkinHelper,
            final KarmaPlayObject item,
            final ArrayList<ElderexPlayActive> activeList,
            final int activeIndex,
            final boolean isBonusDay,
            final ElderexPlayActive playActive,
            final Activity activity) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    int userId = MyUtil.getUserInfoAll(activity).getUserInfo().getUserId();

                    /***** start the check-in task to collect the bonus *****/
                    checkinHelper.initStartTask(
                            userId,
                            item.getPkgName(),
                            playActive.getCreated(),
                            isBonusDay,
                            item);

                } catch(Exception e) {
                    CrashUtil.logAppend("ElderexPlayGridAdapter: Catchall", e);
                }
            }
        };
    }

    /**
     * Matches by package name and returns the first matching index. It returns -1 for a null list
     * or when no record matches.
     */
    public static int findActivePlayIndex(KarmaPlayObject karmaPlayObject, ArrayList<ElderexPlayActive> playActiveList) {

        if(playActiveList == null) return -1; //Safety precaution

        String pkgName = karmaPlayObject.getPkgName();
        int findIndex = -1;
        for(int i=0; i<playActiveList.size(); i++) {
            if(playActiveList.get(i).getPkgName().equals(pkgName)) {
                findIndex = i;
                break;
            }
        }
        return findIndex;
    }

    /**
     * Same banner layout as handleReadyForCollect, but with the incomplete icon and text. Tapping
     * it relaunches the app so the user can finish the 4-minute play.
     */
    public static void handleInProgress(
            RelativeLayout convertView,
            KarmaPlayObject item,
            final Activity activity) {


        RelativeLayout bonusContainer = (RelativeLayout) convertView.findViewById(R.id.elderex_play_item_bonus_container);

        ImageView bonusImg = (ImageView) convertView.findViewById(R.id.elderex_play_item_bonus_img);
        TextView offerTitle = (TextView) convertView.findViewById(R.id.elderex_play_item_offer_title);
        TextView offerSubtitle = (TextView) convertView.findViewById(R.id.elderex_play_item_offer_subtitle);


        convertView.setClickable(false);    // Need to allow the click on the bonus image
        bonusContainer.setVisibility(View.VISIBLE);
        bonusContainer.setClickable(true);

        bonusImg.setImageResource(R.drawable.icon_karma_play_incomplete); //set icon and title
        offerTitle.setText(item.getTitle() + " : " + activity.getString(R.string.play_karma_play_incomplete));
        offerSubtitle.setText(activity.getString(R.string.play_click_to_finish));

        bonusContainer.setOnClickListener(
                KarmaPlayUtil.initListenerStartPlay(activity, item.getPkgName()));
    }

    /**
     * Changes activeList in place. For each play, the index is looked up again after any earlier
     * removal, so a stale index is never used. Only the first matching record per play is removed.
     * An exception stops the loop, but removals already made are kept.
     */
    public static void filterInvalidPlayActiveList(
            ArrayList<ElderexPlayActive> activeList,
            ArrayList<KarmaPlayObject> karmaPlayAppList,
            Activity activity) {

        /*******************************************
         1) Uninstall/Completed play --> delete from activeList
         2) Invalid date --> delete from activeList
         *******************************************/
        try {
            for(int i=0; i<karmaPlayAppList.size(); i++) {
                KarmaPlayObject item = karmaPlayAppList.get(i);
                int activeIndex = KarmaPlayUtil.findActivePlayIndex(item, activeList);
                if(activeIndex != -1) {
                    ElderexPlayActive playActive = activeList.get(activeIndex);
                    boolean blIsInvalidPlay = KarmaPlayUtil.isUninstalledPlay(item) || KarmaPlayUtil.isCompletedPlay(item);
                    if(blIsInvalidPlay || isInvalidDate(item, playActive)) {
                        //...delete from activeList
                        activeList.remove(activeIndex);
                    }
                }
            }
        } catch(Exception e) {
            CrashUtil.log(e);
        }
    }

    /**
     * Immutable result of determineBonusInfo, read field by field in computePlayState.
     */
    public static class BonusInfo {

        public final boolean isBonusDay;
        public final boolean isFirstDay;
        public final long timeDiff;

        public BonusInfo(boolean isBonusDay, boolean isFirstDay, long timeDiff) {
            this.isBonusDay = isBonusDay;
            this.isFirstDay = isFirstDay;
            this.timeDiff = timeDiff;
        }
    }

    //Convenient method for translating packageName to App Title
    public static String findTitleWithPackageName(String pkgName, ArrayList<KarmaPlayObject> karmaPlayAppList) {
        // Returned when no play matches. pkgName itself must be non-null, because equals is called
        // on it.
        String title = "Unknown";
        for(int i=0; i<karmaPlayAppList.size(); i++) {
            KarmaPlayObject item = karmaPlayAppList.get(i);
            if(pkgName.equals(item.getPkgName())) {
                return item.getTitle();
            }
        }
        return title;
    }


    /**
     * Reads the stored active-play list, removes the first record for the item's package, and
     * writes the list back. action only labels the log entry. The return value tells whether a
     * record was found.
     */
    private static boolean removePlayActive(KarmaPlayObject item, String action, Activity activity) {

        ArrayList<ElderexPlayActive> playActiveList = SharedPrefUtil.getPlayActiveList(activity);
        int findIndex = KarmaPlayUtil.findActivePlayIndex(item, playActiveList);
        if (findIndex != -1) {
            playActiveList.remove(findIndex);
            SharedPrefUtil.savePlayActiveList(activity, playActiveList);
            CrashUtil.log(new Exception(action + " success 11907"));
            return true;

        } else {
            CrashUtil.log(new Exception(action + " Can't find item8789?"));
            return false;
        }
    }


    // Removes the active play when the error message reports a negative or positive wait time
    public static boolean removeItemWithTimeError(
            String errMsg,
            KarmaPlayObject item,
            Activity activity) {

        // The negative-wait check must run first, because "Need to wait: -" also contains "Need to
        // wait:". Both branches remove the record and differ only in the log label. A null message
        // throws, the catch handles it, and the method returns false.
        try {
            if(errMsg.contains("Need to wait: -")) {
                return removePlayActive(item, "Negativetime", activity);
            } else if (errMsg.contains("Need to wait:")) {
                return removePlayActive(item, "Positivetime", activity);
            } else {
                return false;
            }
        } catch (Exception e) {
            CrashUtil.logAppend("removeItemWithTimeError Can't remove item0943", e);
            return false;
        }
    }

    /**
     * The checks run in priority order and the first match wins: uninstalled, completed, within 24
     * hours of the last update, no active record, and then the 4-minute in-progress test. For
     * example, an item updated 30 hours ago with no active record and 0 plays since creation 30
     * hours ago becomes AVAILABLE_DOUBLE_BONUS.
     */
    private static KarmaPlayObject.KarmaPlayState computePlayState(KarmaPlayObject item, Activity activity) {

        KarmaPlayObject.KarmaPlayState state;

        if (isUninstalledPlay(item)) {
            state = KarmaPlayObject.KarmaPlayState.UNINSTALLED;
            return state;
        }

        if (isCompletedPlay(item)) {
            state = KarmaPlayObject.KarmaPlayState.IS_COMPLETED;
            return state;
        }

        SimpleDateFormat sdf = TimeUtil.initSimpleFormat();
        String updateStr = item.getUpdated();
        Date updateDate = TimeUtil.convertUpdated(updateStr, sdf);
        long createTime = updateDate.getTime();
        BonusInfo bonusInfo = KarmaPlayUtil.determineBonusInfo(item, createTime, sdf, activity);
        boolean isBonusDay = bonusInfo.isBonusDay;
        boolean isFirstDay = bonusInfo.isFirstDay;

        long createDiff = bonusInfo.timeDiff;

        // Less than 24 hours since the last update locks the play. A play in a bonus window or its
        // first day shows the double-bonus variant of the locked state.
        if (createDiff < KarmaPlayUtil.CHECK_IN_DURATION) {

            if (isBonusDay || isFirstDay) {
                state = KarmaPlayObject.KarmaPlayState.UNAVAILABLE_DOUBLE_BONUS;
            } else {
                state = KarmaPlayObject.KarmaPlayState.UNAVAILABLE_REGULAR;
            }

            return state;
        }

        ArrayList<ElderexPlayActive> activeList = SharedPrefUtil.getPlayActiveList(activity);
        int activeIndex = KarmaPlayUtil.findActivePlayIndex(item, activeList);

        // With no running record the play can be started. Only a real bonus day, not the first
        // day, gives the double-bonus available state.
        if (activeIndex == -1) {

            if (isBonusDay) {
                state = KarmaPlayObject.KarmaPlayState.AVAILABLE_DOUBLE_BONUS;
            } else {
                state = KarmaPlayObject.KarmaPlayState.AVAILABLE_REGULAR;
            }
            return state;
        }


        ElderexPlayActive playActive = activeList.get(activeIndex);
        ActivePlayState playState = KarmaPlayUtil.determinePlayState(playActive, activity);


        // A record exists, so the 4-minute rule decides whether the bonus can be collected or the
        // play must be resumed.
        if (playState == KarmaPlayUtil.ActivePlayState.READY_FOR_COLLECT) {
            state = KarmaPlayObject.KarmaPlayState.INPROGRESS_COLLECT_BONUS;
            return state;
        } else {
            state = KarmaPlayObject.KarmaPlayState.INPROGRESS_NOT_DONE;
            return state;
        }

    }

    /**
     * Each state is computed against the same cached timestamp and the stored active list. The
     * list is sorted only after every state is assigned, using KarmaPlayObject's natural ordering.
     */
    public static ArrayList<KarmaPlayObject> initKarmaPlayObjectList(Activity activity) {

        //Build the KarmaPlayObject list with AppInfo data
        ArrayList<KarmaPlayObject> appPlayList = BonusUtil.initAppPlayInfo(DbEldeRexPlay.getAppPlayList(activity), activity);

        for (int i = 0; i < appPlayList.size(); i++) {
            KarmaPlayObject item = appPlayList.get(i);
            KarmaPlayObject.KarmaPlayState state = computePlayState(item, activity);
            item.setState(state);
        }

        Collections.sort(appPlayList);

        return appPlayList;
    }

    /**
     * Both indexes stay -1 when nothing matches.
     */
    public static class KarmaPlayObjectInfo {
        public int indexCategory;
        public int indexKarmaPlayApp;
    }

    /**
     * Matches the play by reference (==), not by equals, so only the exact instance stored in the
     * home list is found. categoryIndex is the last BONUS category seen up to that match, or up to
     * the end of the list when there is no match.
     */
    public static KarmaPlayObjectInfo findKarmaPlayObjectInfo(
            KarmaPlayObject localKarmaPlayObject,
            ArrayList<HomeEntry> list) {

        KarmaPlayObjectInfo info = new KarmaPlayObjectInfo();

        int categoryIndex = -1;
        int karmaPlayItemIndex = -1;

        for (int i = 0; i < list.size(); i++) {

            HomeEntry entry = list.get(i);
            HomeEntry.CategoryObject categoryObject = entry.getCategoryObject();

            if (categoryObject != null && categoryObject.entryType == HomeEntry.EntryType.BONUS) {
                categoryIndex = i;
            }

            if (entry.getBonusObject() != null) {
                KarmaPlayObject karmaPlayObject = entry.getBonusObject().karmaPlayObject;
                if (localKarmaPlayObject != null && karmaPlayObject != null) {
                    if (localKarmaPlayObject == karmaPlayObject) {
                        karmaPlayItemIndex = i;
                        break;
                    }
                }
            }

        }

        info.indexCategory = categoryIndex;
        info.indexKarmaPlayApp = karmaPlayItemIndex;
        return info;
    }

    /**
     * Builds the category heading from the plays label and the count passed in.
     */
    public static String initKarmaPlayCategoryStr(int size, Activity activity) {

        String str = MyUtil.initNameWithNumber(
                activity.getString(R.string.play_karma_plays), size);
        return str;

    }

    /**
     * The value is loaded lazily from preferences. If the stored value is also 0, each call
     * reloads and logs again until setTimeStamp stores a non-zero time.
     */
    public static long getCurTimeStamp(Activity activity) {

        if(cachedTimeStamp == 0) {
            cachedTimeStamp = loadCurTimeStamp(activity);
        }

        return cachedTimeStamp;
    }

    /**
     * The cache always takes the new value, including 0, which forces a reload on the next read.
     * Only a positive time with a non-null activity is persisted.
     */
    public static void setTimeStamp(long ts, Activity activity) {

        cachedTimeStamp = ts;

        if(ts > 0 && activity != null) {
            SharedPrefTimeStamp1.initLongTimeValue(SharedPrefTimeStamp1.TimeStampKey1.CURRENT_TS, ts, activity);
        }

    }

    /**
     * Returns 0 when the preference read fails or holds no value. Either case is logged, so
     * callers never receive an exception from here.
     */
    private static long loadCurTimeStamp(Activity activity) {

        long ts = 0;
        try {
            ts = SharedPrefTimeStamp1.getLongTime(SharedPrefTimeStamp1.TimeStampKey1.CURRENT_TS, activity);
        } catch(Exception e) {
            CrashUtil.log(e);
        }

        if(ts == 0) {
            CrashUtil.log(new Exception("karmaplayUtil980: timestamp 0"));
        }

        return ts;
    }

    /**
     * The key must map to a JSON array, because the lookup and size() sit outside the per-item
     * try. Items that cannot be parsed are dropped, so the result can be shorter than the array.
     */
    public static ArrayList<ElderexPlay> parsePlayList(String playKey, JSONObject jsonObject) {

        JSONArray playArray = (JSONArray) jsonObject.get(playKey);
        ArrayList<ElderexPlay> mElderexPlayList = new ArrayList<ElderexPlay>();
        for(int i=0; i<playArray.size(); i++) {
            // Each item is parsed in its own try. A missing numeric field, which gives a null
            // Number, or a field of the wrong type throws, and only that item is skipped while the
            // loop continues.
            try {
                JSONObject item = (JSONObject)playArray.get(i);

                //Parse each item
                int userId = ((Number)item.get("userId")).intValue();
                String title = (String) item.get("title");
                String pkgName = (String) item.get("pkgName");
                int reward = ((Number)item.get("reward")).intValue();

                int totalDays = ((Number)item.get("totalDays")).intValue();
                int days = ((Number)item.get("days")).intValue();

                String imgSrc = (String) item.get("src");

                //oPoints is read as a number and rounded to int
                Number oPointsNum = (Number)item.get("oPoints");

                // The value may arrive as a decimal, and Math.round rounds half up. For example,
                // 12.5 becomes 13 and 12.4 becomes 12.
                int oPoints = (int)Math.round(oPointsNum.doubleValue());

                double oRev = ((Number)item.get("oRev")).doubleValue();



                // active is passed through as read, so it can be null when the field is absent.
                // Only uninstalled gets a default, below.
                Boolean active = (Boolean) item.get("active");
                String updated = (String) item.get("updated");
                String created = (String) item.get("created");
                Boolean uninstalled = (Boolean) item.get("uninstalled");

                // A missing uninstalled field is treated as false.
                if(uninstalled == null) {
                    uninstalled = false;
                }

                ElderexPlay appPlayItem = new ElderexPlay(
                        userId,
                        title,
                        pkgName,
                        reward,
                        totalDays,
                        days,
                        imgSrc,
                        oPoints,
                        oRev,
                        active,
                        updated,
                        created,
                        uninstalled);


                mElderexPlayList.add(appPlayItem);

            } catch(Exception e) {
            }
        }
        return mElderexPlayList;
    }
}
