/*
 * Shows a tutorial screen with one slider button and four video buttons, marks a video as watched
 * in shared preferences when its button is tapped, and shows a "watched" label for each flag that
 * is set. The vidInfos table pairs each preference key with the id of its label view, and the
 * refresh, mark-all and all-watched loops walk it by index. When a video returns through
 * onActivityResult, every flag is set and the tutorial badge is not yet in the cached badge list,
 * the fragment reports completion through completeHelper. The callback of that helper drives the
 * progress dialog and stores the returned user and badges. Once the badge is cached, every flag is
 * forced on at each resume.
 */
package com.elderex.app.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.http_request.VideoTutorialsCompleteHelper;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.User;
import com.elderex.app.model.UserBadge;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.sdk.YoutubeUtil;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.util.BadgeUtil;
import com.elderex.app.util.IncreaseNoticeUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.PopupHandler;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.ViewUtil;

import java.util.ArrayList;

public class TutorialsMainFragment extends Fragment{
    private View rootView;
    /**
     * Built in onCreateView with the callback from createResponseCallback, so reportCompletion
     * depends on onCreateView having run first.
     */
    private VideoTutorialsCompleteHelper completeHelper;
    /**
     * Created in onCreateView, shown by onStartService and dismissed by onFinally of the
     * completion callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Built at construction; its order fixes which index each loop uses, and its keys must match
     * those given to createVideoClickListener for a label to follow its button.
     */
    private final VidInfo[] vidInfos = createVidInfos();

    /**
     * Links one video's watched flag to the id of the TextView that shows it as watched.
     */
    static public class VidInfo {
        public final SharedPrefBool.BoolKey boolKey;
        public final int watchedTextId;

        public VidInfo(SharedPrefBool.BoolKey boolKey, int watchedTextId){
            this.boolKey = boolKey;
            this.watchedTextId = watchedTextId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because refreshWatchedViews looks up the watched labels in it on every
        // resume.
        rootView = inflater.inflate(R.layout.fragment_tutorials_main, container, false);
        RelativeLayout btn1 = (RelativeLayout) rootView.findViewById(R.id.btn_tutorial_slider_1);
        btn1.setOnClickListener(createSliderClickListener());

        RelativeLayout btn2 = (RelativeLayout) rootView.findViewById(R.id.btn_video_1);
        // Each video button gets its video id, the same preference key that vidInfos pairs with
        // its label, and a label string that the listener body does not use.
        btn2.setOnClickListener(createVideoClickListener("XIuhs5tRI3E",
                SharedPrefBool.BoolKey.TUT_VID_PROPERLY_EARN_REWARDS, "How to Earn"));

        RelativeLayout btn3 = (RelativeLayout) rootView.findViewById(R.id.btn_video_2);
        btn3.setOnClickListener(createVideoClickListener("2NmZ0ZgRrmI",
                SharedPrefBool.BoolKey.TUT_VID_EARN_KARMA_PLAY, "Karma Plays"));

        RelativeLayout btn4 = (RelativeLayout) rootView.findViewById(R.id.btn_video_3);
        btn4.setOnClickListener(createVideoClickListener("AMpCmBEcZ4c",
                SharedPrefBool.BoolKey.TUT_VID_COMMON_MISTAKES, "Common Mistakes"));

        RelativeLayout btn5 = (RelativeLayout) rootView.findViewById(R.id.btn_video_4);
        btn5.setOnClickListener(createVideoClickListener("3U2y94I_5ds",
                SharedPrefBool.BoolKey.TUT_VID_EARNING_INVITE_REWARDS, "Invite Rewards"));


        // The dialog is prepared here but only shown when the completion request starts.
        completeHelper = new VideoTutorialsCompleteHelper(getActivity(), createResponseCallback());
        progressDialog = ViewUtil.initProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.process_loading));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, including when a video activity closes, so a flag
        // set by a tap shows its label then.
        refreshWatchedViews();
    }

    private void refreshWatchedViews(){
        // mark all as complete
        if(isTutorialBadgeAchieved()){
            markAllWatched();
        }

        // Shows or hides each video's label from its current flag.
        for(int i = 0; i < getVidCount(); i++){
            SharedPrefBool.BoolKey key = getVidInfo(i).boolKey;
            int textViewId = getVidInfo(i).watchedTextId;
            setWatchedVisibility(rootView, textViewId, key);
        }
    }

    private void markAllWatched(){
        for(int i = 0; i < getVidCount(); i++){
            SharedPrefBool.BoolKey key = getVidInfo(i).boolKey;
            SharedPrefBool.enableBooleanFlag(key, getActivity());
        }
    }

    // normally this will retrieve the info from the array, but if the array is null
    // it logs the failure and recreates the array instead of crashing
    private VidInfo getVidInfo(int index){
        if(vidInfos != null){
            return vidInfos[index];
        }
        else{
            CrashUtil.log(new Exception("Failed tutorials array 1"));
            // The rebuilt array has the same order as the field, so index i still maps to the same
            // key and label.
            return createVidInfos()[index];
        }
    }

    private int getVidCount(){
        if(vidInfos != null){
            return vidInfos.length;
        }
        else{
            CrashUtil.log(new Exception("Failed tutorials array 2"));
            return createVidInfos().length;
        }
    }

    private void setWatchedVisibility(View rootView, int watchedViewId, SharedPrefBool.BoolKey boolKey){
        TextView watchedView = (TextView) rootView.findViewById(watchedViewId);
        // INVISIBLE rather than GONE keeps the label's layout space, so the row does not shift
        // when the flag changes.
        if(SharedPrefBool.getBooleanFlag(boolKey, getActivity())){
            watchedView.setVisibility(View.VISIBLE);
        }
        else{
            watchedView.setVisibility(View.INVISIBLE);
        }
    }

    // Called from the onActivityResult. Is only called when the
    // last needed tutorial is watched. Assumes tutorial badge is not
    // achieved yet.
    private void reportCompletion(){
        // Reads the user id from the cached user info; the server's answer comes back through the
        // callback built in createResponseCallback.
        int userId = MyUtil.getUserInfoAll(getActivity()).getUserInfo().getUserId();
        completeHelper.notifyVideoComplete(userId);
    }

    private VideoTutorialsCompleteHelper.IVideoTutorialResponse createResponseCallback(){
        VideoTutorialsCompleteHelper.IVideoTutorialResponse response =
                new VideoTutorialsCompleteHelper.IVideoTutorialResponse() {
            @Override
            public void onStartService() {
                showProgress();
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObject) {
                ServiceUtil.handleError(errorObject, getActivity());
            }

            @Override
            public void onSuccess(User user, ArrayList<String> badgeAwards) {
                // After a successful report, removes the tutorial reminder, stores the returned
                // user and queues the awarded badges for display.
                DbHome.deleteSingleReminder("reminder_tutorials");
                ServiceUtil.initUserInfo2(user, getActivity());
                ServiceUtil.setShouldShowBadges2(badgeAwards);
            }

            @Override
            public void onFinally() {
                // Closes the dialog opened by onStartService, then shows the increase notice only
                // if PopupHandler allows a popup.
                dismissProgress();
                if(PopupHandler.canShow()){
                    IncreaseNoticeUtil.handleShowNotice(null, getActivity());
                }
            }
        };
        return response;
    }

    private View.OnClickListener createSliderClickListener(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.VIEW_TUTORIAL_SLIDE, getActivity());
            }
        };
        return listener;
    }

    private View.OnClickListener createVideoClickListener(final String videoId,
                                                          final SharedPrefBool.BoolKey key,
                                                          final String analyticsLabel){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set right after the video starts, not when it ends, so by the time
                // onActivityResult runs the tapped video already counts as watched.
                YoutubeUtil.startVideo(videoId, getActivity(), TutorialsMainFragment.this);
                SharedPrefBool.enableBooleanFlag(key, getActivity());
            }
        };
        return listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to YoutubeUtil before the completion check.
        YoutubeUtil.onActivityResult(requestCode, resultCode, data, getActivity());

        // Example: three flags already set and the fourth tapped; on return all four are true and,
        // with no badge cached, reportCompletion runs. If the badge is already cached, nothing is
        // sent.
        if(!isTutorialBadgeAchieved() && areAllVideosWatched()){
            reportCompletion();
        }

    }

    private boolean isTutorialBadgeAchieved(){
        ArrayList<UserBadge> badgeList = SharedPrefUtil.getBadgeList(getActivity());
        // A non-null match for the badge id in the cached list counts as achieved.
        if(BadgeUtil.findBadgeStrIdAchieved(badgeList, "badgestrid_tutorial", getActivity()) != null){
            return true;
        }
        return false;
    }

    private boolean areAllVideosWatched(){
        // Starts true and stops at the first unset flag; with flags true, false, true, true it
        // returns false after the second check.
        boolean isAllWatched = true;

        for(int i = 0; i < getVidCount(); i++){
            SharedPrefBool.BoolKey key = getVidInfo(i).boolKey;
            if(!SharedPrefBool.getBooleanFlag(key, getActivity())){
                isAllWatched = false;
                break;
            }
        }
        return isAllWatched;
    }

    private void dismissProgress(){
        progressDialog.dismiss();
    }

    private void showProgress(){
        progressDialog.show();
    }

    private VidInfo[] createVidInfos(){
        // Adding a video means adding its entry here and wiring its button and key in
        // onCreateView.
        VidInfo[] vids = new VidInfo[]{
                new VidInfo(SharedPrefBool.BoolKey.TUT_VID_PROPERLY_EARN_REWARDS, R.id.tutorial_watched_earn_rewards),
                new VidInfo(SharedPrefBool.BoolKey.TUT_VID_EARN_KARMA_PLAY, R.id.tutorial_watched_karma_play),
                new VidInfo(SharedPrefBool.BoolKey.TUT_VID_COMMON_MISTAKES, R.id.tutorial_watched_common_mistakes),
                new VidInfo(SharedPrefBool.BoolKey.TUT_VID_EARNING_INVITE_REWARDS, R.id.tutorial_watched_invite_rewards)
        };
        return vids;
    }

}
