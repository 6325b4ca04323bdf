/*
 * Shows a scrolling home list of bonuses, offers, reminders, video and other entries on a
 * HomeActivity, built only from locally cached data, and keeps that cache fresh with home fetches.
 * onResume asks determineProgressType whether a FULL fetch, a PARTIAL fetch or only a short DUMMY
 * progress animation is due, judged against three static timestamps shared by every instance.
 * createFetchResponse handles each fetch: it stores the results in the databases and preferences,
 * may show a reward follow-up popup, and for FULL fetches saves offers and rebuilds the list. A
 * timeout runnable on the info bar and a separate DUMMY timer both end by hiding progress through
 * InfoBarHelper.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.core.MyDefines.ProgressType;
import com.elderex.app.http_request.HomeFetchRequest;
import com.elderex.app.http_request.RefreshExtraRequest;
import com.elderex.app.localcache.database.DbGeneralSdk;
import com.elderex.app.localcache.database.DbOffers;
import com.elderex.app.localcache.database.DbOtherEntry;
import com.elderex.app.localcache.database.DbReminder;
import com.elderex.app.localcache.database.DbVideoPriorityEntry;
import com.elderex.app.localcache.database.DbVideoSdkEntry;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.localcache.preference.SharedPrefLong;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.localcache.preference.SharedPrefTimeStamp1;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.GeneralSdkData;
import com.elderex.app.model.HomeEntry;
import com.elderex.app.model.KarmaPlayObject;
import com.elderex.app.model.OfferData;
import com.elderex.app.model.ReminderData;
import com.elderex.app.model.User;
import com.elderex.app.model.UserData;
import com.elderex.app.model.UserQuiz;
import com.elderex.app.model.VideoPriority;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.sdk.KiipUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.elderex.app.sdk.OneSignalUtil;
import com.elderex.app.ui.activity.FtueActivity;
import com.elderex.app.ui.activity.HomeActivity;
import com.elderex.app.ui.adapter.HomeAdapter;
import com.elderex.app.util.BonusUtil;
import com.elderex.app.util.HomePopulateUtil;
import com.elderex.app.util.IncreaseNoticeUtil;
import com.elderex.app.util.InfoBarHelper;
import com.elderex.app.util.KarmaPlayUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.OfferWallUtil;
import com.elderex.app.util.PopupHandler;
import com.elderex.app.util.ServiceUtil;
import com.belrolio.util.TimeUtil;
import com.elderex.app.util.TimerObject;
import com.elderex.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment hosted by HomeActivity; getHomeActivity casts whatever activity it is attached to.
 */
public class HomeFragment extends Fragment {

    /**
     * Applied to the root layout in onCreateView, so it must be assigned before the view is
     * created.
     */
    int backgroundColor;

    /**
     * Number of bonus entries shown before the "more" footer; takeFirstBonuses,
     * populateDiamondEntries and populateEntriesBonusMore all count against it.
     */
    private static int previewCount = 2;

    /**
     * False while a FULL fetch is replacing the list, so the adapter can hold back the "more"
     * button; set true again on success, timeout or an onResume that shows cached data.
     */
    private boolean readyToShowMore;

    /**
     * Time of the last FULL fetch that saved offers; 0 makes the next determineProgressType check
     * treat it as the oldest possible stamp.
     */
    public static long sFetchTS_HomeFull = 0;

    /**
     * Time of the last successful fetch of either type, compared with the partial wait duration.
     */
    public static long sFetchTS_HomePartial = 0;

    /**
     * Time of the last successful extra refresh; static so a recreated fragment keeps the
     * 10-minute spacing.
     */
    public static long sFetchTS_RefreshExtra = 0;

    /**
     * Runs createDummyHideRunnable after a random delay; its in-progress flag blocks starting
     * another DUMMY cycle.
     */
    private TimerObject fetchTimer;

    /**
     * Cached host so callbacks that arrive after detaching still have an activity.
     */
    private HomeActivity homeActivity;

    private RecyclerView offerRecyclerView;
    private TextView debugHistogramView;

    private LinearLayout placeholderContainer;
    private RelativeLayout noNetworkContainer;
    private Button tryAgainButton;
    private InfoBarHelper infoBar;

    /**
     * Rebuilt in populateAdapter on every repopulate, so references to an older adapter go stale.
     */
    HomeAdapter adapter;

    /**
     * Current list of rows; populateEntriesBonusMore inserts into it in place.
     */
    private ArrayList<HomeEntry> entries;

    /**
     * Replaced with a new instance by resetFetchState; its progress type is the only
     * fetch-in-flight signal.
     */
    private HomeFetchRequest homeFetchRequest;
    private RefreshExtraRequest refreshExtraRequest;

    /**
     * Set when a fetch starts and zeroed when one is forced; the timeout and zero-offer tracking
     * measure from it.
     */
    private long fetchStartTime;
    /**
     * -1E06 marks "not measured yet" until an elapsed time is computed.
     */
    private double elapsedTime;


    public boolean isMoreDiamond()
    {
        return false;
    }

    public HomeFragment()
    {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view and helper below must exist before onResume, which uses infoBar, fetchTimer
        // and the request objects straight away.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        RelativeLayout thisLayout = (RelativeLayout) view.findViewById(R.id.diamond_offer_frag);
        thisLayout.setBackgroundColor(backgroundColor);

        offerRecyclerView = (RecyclerView) view.findViewById(R.id.diamond_offer_view);

        // Cached here so getHomeActivity has a fallback if the fragment is detached later.
        HomeActivity playPageActivity = getHomeActivity();

        homeActivity = playPageActivity;

        noNetworkContainer = (RelativeLayout) view.findViewById(R.id.no_network_offer_container);
        tryAgainButton = (Button) view.findViewById(R.id.no_offers_try_again_btn);
        placeholderContainer = (LinearLayout) view.findViewById(R.id.placeholder_offer_wall_container);

        debugHistogramView = (TextView) view.findViewById(R.id.debug_offer_histogram);
        // The histogram view is always hidden; the no-network panel stays invisible until a FULL
        // fetch fails.
        debugHistogramView.setVisibility(View.GONE);

        noNetworkContainer.setVisibility(View.INVISIBLE);

        LinearLayoutManager rcLayoutManager2 = new LinearLayoutManager(playPageActivity.getBaseContext());
        offerRecyclerView.setLayoutManager(rcLayoutManager2);
        // Row changes do not resize the RecyclerView, so layout can skip measuring it again on
        // updates.
        offerRecyclerView.setHasFixedSize(true);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry clears both stamps and starts a FULL fetch no matter how old the cache is.
                forceFetchFull();
            }
        });

        RelativeLayout balanceContainer2 = (RelativeLayout) view.findViewById(R.id.home_balance_bar_container);

        infoBar = new InfoBarHelper(balanceContainer2, playPageActivity);
        // The timeout runnable fires from the info bar's timer and shows cached entries if a fetch
        // hangs.
        infoBar.attachTimer(createTimeoutRunnable());

        entries = new ArrayList<>();

        refreshExtraRequest = new RefreshExtraRequest();
        homeFetchRequest = new HomeFetchRequest();

        // The DUMMY timer only hides the fake progress; it starts no fetch.
        fetchTimer = new TimerObject(createDummyHideRunnable());
        readyToShowMore = false;

        return view;
    }



    /**
     * Builds the info bar timeout handler. Elapsed time is measured and tracked only while the
     * activity is running; after that the cached list is shown, the timer stopped and the fetch
     * state reset either way. Any exception, such as a null activity, is logged instead of thrown.
     */
    private Runnable createTimeoutRunnable()
    {
        return new Runnable() {
            @Override
            public void run() {

                try
                {
                    HomeActivity activity = getHomeActivity();
                    if (activity.getIsRunning())
                    {
                        final long endTimeMs = TimeUtil.getCurLongTS();
                        elapsedTime = OfferWallUtil.findTimeElapsed(fetchStartTime, endTimeMs);
                        int elapsedTimeSec = TimeUtil.convertToSeconds(elapsedTime);
                        MixpanelUtil.trackOfferWallViewTimeoutDiamond(elapsedTimeSec, activity);

                    }
                    populateDiamondEntries(activity);
                    showRecyclerHideLayout(offerRecyclerView, placeholderContainer);
                    disableTimer();
                    // Zeroing the full stamp makes the next resume try a FULL fetch again instead
                    // of waiting out the full interval.
                    sFetchTS_HomeFull = 0;
                    String msg = "timeout";
                    resetFetchState(msg, activity);
                }
                catch (Exception ex)
                {
                    String msg = "DiamondTimeExpire";
                    CrashUtil.logAppend(msg, ex);
                }
            }
        };
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // A resume caused by closing FtueActivity does nothing except clear its flag, so the
        // following resume runs normally.
        if (FtueActivity.getJustDismissed() == false)
        {
            HomeActivity activity = getHomeActivity();
            // Only logged; the code below still runs with a null activity and any failure there
            // surfaces from the calls themselves.
            if (activity == null)
                CrashUtil.log(new Exception("errorfragment homeactivity is null"));

            ProgressType progressType = tryFetchAll(activity);
            // A FULL fetch keeps the placeholder until onSuccess fills the list; in every other
            // case the cached entries are shown at once.
            if (progressType == null || progressType == ProgressType.DUMMY || progressType == ProgressType.PARTIAL)
            {
                readyToShowMore = true;
                HomeFragment.showRecyclerHideLayout(offerRecyclerView, placeholderContainer);
                populateDiamondEntries(activity);
            }

            String userId = MyUtil.getUserIdStr(activity);

            infoBar.refreshAll(activity);

            // The extra refresh needs a user id, so it is skipped when none is stored.
            if (userId != null)
            {
                tryRefreshExtra(userId);
            }
        }
        else
        {
            FtueActivity.resetJustDismissed();
        }
    }



    public InfoBarHelper getInfoBarHelper()
    {
        return infoBar;
    }

    /**
     * Starts a PARTIAL fetch without checking wait durations or a fetch already in flight; the
     * timing fields are reset so elapsed-time tracking starts over.
     */
    public void forceFetchPartial()
    {
        HomeActivity activity = getHomeActivity();

        sFetchTS_HomePartial = 0;
        elapsedTime = -1E06;
        fetchStartTime = 0;

        UserData userData = MyUtil.getUserInfoAll(activity);

        User user = userData.getUserInfo();
        int userId = user.getUserId();

        String branchRawData = SharedPrefString.getString(SharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
        homeFetchRequest.fetchHome(ProgressType.PARTIAL, userId, user, branchRawData, createFetchResponse(), activity);
    }

    /**
     * Same as forceFetchPartial but clears the full stamp too and requests FULL, so the list is
     * rebuilt from fresh offers.
     */
    public void forceFetchFull()
    {
        HomeActivity activity = getHomeActivity();

        sFetchTS_HomePartial = 0;
        sFetchTS_HomeFull = 0;
        elapsedTime = -1E06;
        fetchStartTime = 0;

        UserData userData = MyUtil.getUserInfoAll(activity);

        User user = userData.getUserInfo();
        int userId = user.getUserId();

        String branchRawData = SharedPrefString.getString(SharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
        homeFetchRequest.fetchHome(ProgressType.FULL, userId, user, branchRawData, createFetchResponse(), activity);
    }

    /**
     * Sends the extra refresh at most once per 600000 ms (10 minutes). The stamp is only moved in
     * onSuccess, so a failed refresh is tried again on the next resume.
     */
    public void tryRefreshExtra(String userId)
    {
        HomeActivity activity = getHomeActivity();

        long intervalMs = 600000;
        if (TimeUtil.timeStampIsOutdated(intervalMs, sFetchTS_RefreshExtra))
        {
            String oneSignalRegId = OneSignalUtil.getGoogleRegId();
            // Whether two specific other packages are installed is sent along as two flags.
            boolean hasCK = MyUtil.foundPackageExistsOnDevice("com.cynerix.app", activity);
            boolean hasSK = MyUtil.foundPackageExistsOnDevice("com.screenkarma.app", activity);

            refreshExtraRequest.refreshExtra(userId, oneSignalRegId, hasCK, hasSK, createRefreshExtraResponse(), getHomeActivity());
        }
    }


    /**
     * Only onSuccess acts: it moves the refresh stamp and stores five alert strings in
     * preferences. Errors leave the stamp alone.
     */
    private RefreshExtraRequest.IRefreshExtraResponse createRefreshExtraResponse()
    {
        return new RefreshExtraRequest.IRefreshExtraResponse() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onSuccess(RefreshExtraRequest.ResponseInfo responseInfo) {

                sFetchTS_RefreshExtra = TimeUtil.getCurrentTimeMs();

                SharedPrefString.setString(SharedPrefString.StringKey.INMARKET_ALERT_TITLE_DISABLED, responseInfo.inmarketTitleDisabled, getHomeActivity());
                SharedPrefString.setString(SharedPrefString.StringKey.INMARKET_ALERT_SUBTITLE_DISABLED, responseInfo.inmarketSubtitleDisabled, getHomeActivity());
                SharedPrefString.setString(SharedPrefString.StringKey.INMARKET_ALERT_ICONURL, responseInfo.inmarketAlertIconURL, getHomeActivity());
                SharedPrefString.setString(SharedPrefString.StringKey.INMARKET_ALERT_TITLE_ACTIVE, responseInfo.inmarketTitleActive, getHomeActivity());
                SharedPrefString.setString(SharedPrefString.StringKey.INMARKET_ALERT_SUBTITLE_ACTIVE, responseInfo.inmarketSubtitleActive, getHomeActivity());
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObject) {

            }

            @Override
            public void onFinally() {

            }
        };
    }


    /**
     * Chooses in priority order FULL, PARTIAL, DUMMY, or null. Both real fetches need no fetch in
     * flight. Example: full wait passed but a fetch is running gives no FULL and no PARTIAL, so
     * DUMMY is returned if the timer is idle, otherwise null. Null also results when nothing is
     * due and the DUMMY timer is still running.
     */
    private ProgressType determineProgressType()
    {
        boolean isDummyInProgress = fetchTimer.getIsInProgress();

        HomeActivity activity = getHomeActivity();


        // DETERMINE IF PARTIAL
        long fetchPartialWaitDuration = SharedPrefLong.getWaitDuration_Partial(activity);
        boolean shouldFetchPartial = TimeUtil.timeStampIsOutdated(fetchPartialWaitDuration, sFetchTS_HomePartial);

        // DETERMINE IF FULL
        long fetchFullWaitDuration = SharedPrefLong.getWaitDuration_Full(activity);
        boolean shouldFetchFull = TimeUtil.timeStampIsOutdated(fetchFullWaitDuration, sFetchTS_HomeFull);

        if (shouldFetchFull && ! isFetchInProgress())
        {
            return ProgressType.FULL;
        }
        else if (shouldFetchPartial && ! isFetchInProgress())
        {
            return ProgressType.PARTIAL;
        }
        else if (! isDummyInProgress)
        {
            return ProgressType.DUMMY;
        }
        else
            return null;
    }

    /**
     * Starts whatever determineProgressType picks and returns that choice, so onResume can decide
     * whether to show cached entries now.
     */
    public ProgressType tryFetchAll(HomeActivity activity)
    {
        ProgressType progressType = determineProgressType();
        if (progressType == ProgressType.PARTIAL || progressType == ProgressType.FULL)
        {
            elapsedTime = -1E06;
            fetchStartTime = 0;

            UserData userData = MyUtil.getUserInfoAll(activity);

            User user = userData.getUserInfo();

            int userId = user.getUserId();
            String branchRawData = SharedPrefString.getString(SharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
            homeFetchRequest.fetchHome(progressType, userId, user, branchRawData, createFetchResponse(), activity);
        }
        else if (progressType == ProgressType.DUMMY)
        {
            Random random = new Random();
            // Example: nextInt(12) returns 5, giving 1000 + 500 = 1500 ms before the fake progress
            // is hidden.
            int randomDelayMs = 1000 + (100 * (random.nextInt(12))); //from 1.0 to 2.1 seconds
            fetchTimer.tryPostDelay(randomDelayMs);
            getInfoBarHelper().tryShowProgress(ProgressType.DUMMY);
        }

        return progressType;
    }

    /**
     * Ends a DUMMY cycle. The timer is disabled before hiding so isTimerInProgress already reports
     * false, and the info bar is told whether a real fetch still needs its progress shown.
     */
    private Runnable createDummyHideRunnable()
    {
        return new Runnable() {
            @Override
            public void run() {
                fetchTimer.disable();
                getInfoBarHelper().tryHideProgress(ProgressType.DUMMY, isFetchInProgress(), isTimerInProgress());
            }
        };
    }

    /**
     * Rebuilds the whole list from preferences and databases only, with no network call, so it
     * works offline and right after a fetch has saved data.
     */
    public void populateDiamondEntries(HomeActivity activity)
    {
        UserData userData = MyUtil.getUserInfoAll(activity);

        User user = userData.getUserInfo();
        float percentDiamondReward = user.getRewardPercent();

        ArrayList<KarmaPlayObject> videoGeneralList = KarmaPlayUtil.initKarmaPlayObjectList(activity);

        ArrayList<UserQuiz> quizList = SharedPrefUtil.getSortedQuizList(activity);

        ArrayList<HomeEntry.BonusObject> bonusObjects = BonusUtil.initBonusList(videoGeneralList, quizList);

        //take first two of these
        ArrayList<HomeEntry.BonusObject> firstBonusObjects = takeFirstBonuses(bonusObjects);

        ArrayList<OfferData> offerDataList = DbOffers.getOfferListDiamond(activity);
        ArrayList<ReminderData> reminderDataList = DbReminder.getAllReminders(offerDataList, activity);

        // Example: 3 bonuses with previewCount 2 enables the "more" footer; 2 or fewer do not.
        boolean canShowMore = previewCount < bonusObjects.size();

        ArrayList<HomeEntry.VideoObject> videoEntriesSdk = DbVideoSdkEntry.getAllVideoEntries(activity);
        ArrayList<GeneralSdkData> generalSdkDataList = DbGeneralSdk.getAllEntries(activity);
        ArrayList<HomeEntry.OtherObject> otherEntries = DbOtherEntry.getAllOtherEntries(activity);

        populateAdapter(percentDiamondReward, firstBonusObjects,
                videoGeneralList.size(), quizList.size(),
                canShowMore,
                videoEntriesSdk,
                generalSdkDataList,
                offerDataList,
                reminderDataList, otherEntries, activity);
    }

    /**
     * Copies up to previewCount items from the front; with 1 bonus the result has 1, with 5 it has
     * 2, with none it is empty.
     */
    private ArrayList<HomeEntry.BonusObject> takeFirstBonuses(ArrayList<HomeEntry.BonusObject> bonusObjects)
    {
        ArrayList<HomeEntry.BonusObject> firstBonuses = new ArrayList<>();

        int sublistLength = Math.min(previewCount, bonusObjects.size());

        for (int c = 0; c < sublistLength; c++)
        {
            HomeEntry.BonusObject bonus = bonusObjects.get(c);
            firstBonuses.add(bonus);
        }

        return firstBonuses;
    }

    /**
     * Handles the "more" footer: inserts the bonuses past the preview right at indexToInsert,
     * disables the footer and refreshes the rows after it. Example: 5 bonuses, indexToInsert 4
     * gives diffToInsert 3, bonuses 2–4 go to positions 4–6, the footer at 7 is redrawn and every
     * index in needToUpdateIndexList moves up by 3.
     */
    public void populateEntriesBonusMore(ArrayList<HomeEntry.BonusObject> bonusObjects, int indexToInsert, final ArrayList<Integer> needToUpdateIndexList, HomeEntry.FooterObject moreListener)
    {
        int sublistLength = previewCount;
        int diffToInsert = bonusObjects.size() - sublistLength;

        for (int c = 0; c < diffToInsert; c++)
        {
            int addOn = sublistLength + c;
            HomeEntry.BonusObject bonus = bonusObjects.get(addOn);
            int insertIndex = indexToInsert + c;
            HomeEntry play = new HomeEntry(bonus);

            // Entries are inserted before the adapter is notified, as RecyclerView needs the data
            // to match each notification.
            this.entries.add(insertIndex, play);
        }


        adapter.notifyItemRangeInserted(indexToInsert, diffToInsert);
        moreListener.disable();
        int footerIndex = indexToInsert + diffToInsert;
        adapter.notifyItemChanged(footerIndex);

        // indexToInsert is expected to be in the list; if not, it is logged and the updates still
        // run.
        if (needToUpdateIndexList.indexOf(indexToInsert) == -1)
        {
            Exception ex = new Exception("Failed to find indexInsert:" + indexToInsert);
            CrashUtil.log(ex);
        }

        for (int c = 0; c < needToUpdateIndexList.size(); c++)
        {
            int origIndex = needToUpdateIndexList.get(c);
            int updateIndex = origIndex + diffToInsert;

            adapter.notifyItemChanged(updateIndex);
        }

        // Cleared so the same stored indexes are not shifted again by a later call.
        needToUpdateIndexList.clear();
    }

    /**
     * Replaces entries with the filtered list and attaches a brand-new adapter, so the
     * RecyclerView shows only this build.
     */
    private void populateAdapter(float percentReward, ArrayList<HomeEntry.BonusObject> bonusObjects,
                                 int videoOfferWallCount, int numQuiz,
                                 boolean canShowMore,
                                 ArrayList<HomeEntry.VideoObject> videoEntriesSdk,
                                 ArrayList<GeneralSdkData> generalSdkDataList,
                                 ArrayList<OfferData> offerDataList,
                                 ArrayList<ReminderData> reminderDataList, ArrayList<HomeEntry.OtherObject> otherEntries,
                                 HomeActivity activity) {

        entries = HomePopulateUtil.initFilteredOffersDiamond(reminderDataList, bonusObjects, videoOfferWallCount, numQuiz, canShowMore, videoEntriesSdk, generalSdkDataList, offerDataList, otherEntries, activity);

        adapter = new HomeAdapter(activity, this, percentReward, entries);
        offerRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Prefers the live attached activity and falls back to the cached one when detached; returns
     * null only if neither is set, for example before onCreateView.
     */
    private HomeActivity getHomeActivity() {
        Activity rawActivity = getActivity();
        HomeActivity activity = null;
        if (rawActivity != null)
            activity = (HomeActivity) rawActivity;
        else
            activity = homeActivity;
        return activity;
    }

    /**
     * Saves FULL fetch offers and rebuilds the list. A zero-offer result is tracked with its
     * elapsed time but still saved, which clears the cached offers shown next.
     */
    private void onOffersFetched(ArrayList<OfferData> offers)
    {
        HomeActivity activity = getHomeActivity();

        if (activity != null)
        {
            int offerCount = offers.size();

            if (offerCount == 0)
            {
                long endTimeMs = TimeUtil.getCurLongTS();
                elapsedTime = OfferWallUtil.findTimeElapsed(fetchStartTime, endTimeMs);
                int elapsedTimeSec = TimeUtil.convertToSeconds(elapsedTime);
                MixpanelUtil.trackOfferWallViewZeroDiamond(elapsedTimeSec, activity);
            }

            ArrayList<OfferData> offerDataList = offers;

            DbOffers.saveOfferListDiamond(offerDataList, activity);

            // The full stamp is set only here, so it moves only once offers have really been
            // saved.
            sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();

            try
            {
                // A failure while rebuilding is logged so the saved offers and stamp remain.
                populateDiamondEntries(activity);
            }
            catch (Exception ex)
            {
                String msg = "DiamondfetchComplete321";
                CrashUtil.logAppend(msg, ex);
            }

            Log.d("diamondfragment", "diamond fetch ok" + new Random().nextInt());
        }
        else
        {
            Log.d("diamondfragment", "diamond fetch null" + new Random().nextInt());
        }
    }

    /**
     * Exceptions are swallowed, so calling this with infoBar never created, as when onCreateView
     * did not run, does no harm.
     */
    private void disableTimer()
    {
        try
        {
            infoBar.disableTimer();
            Log.d("diamondfragment", "disabletimer");
        }
        catch (Exception ex)
        {}
    }

    /**
     * Gives up on the current fetch: cancels it, hides FULL then DUMMY progress and swaps in a new
     * request object for later fetches and isFetchInProgress checks. fetchTimer is disabled before
     * the DUMMY hide so the timer check sees it stopped. Failures are logged with the reason
     * appended.
     */
    private void resetFetchState(String msg, HomeActivity activity)
    {
        try {
            sFetchTS_HomePartial = 0;
            homeFetchRequest.cancelFetch();
            getInfoBarHelper().tryHideProgress(ProgressType.FULL, isFetchInProgress(), isTimerInProgress());
            fetchTimer.disable();
            getInfoBarHelper().tryHideProgress(ProgressType.DUMMY, isFetchInProgress(), isTimerInProgress());
            readyToShowMore = true;
            homeFetchRequest = new HomeFetchRequest();

            Log.d("diamondfragment", "diamond " + msg);
        }
        catch (Exception ex)
        {
            msg = "resetPageDiamond" + msg;
            CrashUtil.logAppend(msg, ex);
        }
    }


    public boolean readyToShowMoreButton()
    {
        return readyToShowMore;
    }

    /**
     * Wraps the chosen follow-up; type is null when no follow-up applies.
     */
    private static class RewardFollowup
    {
        public final RewardFollowupType type;

        public RewardFollowup(RewardFollowupType type)
        {
            this.type = type;
        }
    }
    public enum RewardFollowupType { RATE_US, KIIP };

    public boolean getFetchInProgressFull()
    {
        ProgressType progressType = homeFetchRequest.getProgressFetchType();

        return (progressType == ProgressType.FULL);
    }

    /**
     * Any non-null progress type on the current request counts as a fetch in flight, FULL or
     * PARTIAL.
     */
    private boolean isFetchInProgress()
    {
        ProgressType progressType = homeFetchRequest.getProgressFetchType();
        return (progressType != null);
    }

    private boolean isTimerInProgress()
    {
        return fetchTimer.getIsInProgress();
    }


    /**
     * Both visibility helpers accept null views.
     */
    private static void showRecyclerHideLayout(RecyclerView recyclerView, LinearLayout placeholderContainer)
    {
        if (placeholderContainer != null)
            placeholderContainer.setVisibility(View.GONE);

        if (recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);
    }

    private static void showLayoutHideRecycler(RecyclerView recyclerView, LinearLayout placeholderLayout)
    {
        if (placeholderLayout != null)
            placeholderLayout.setVisibility(View.VISIBLE);

        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);
    }



    /**
     * A new callback per fetch; each handler reads the fragment's fields when it runs, not when it
     * is created.
     */
    private HomeFetchRequest.IHomeFetchResponse createFetchResponse()
    {
        return new HomeFetchRequest.IHomeFetchResponse() {
            @Override
            public void onStartService(ProgressType progressType) {

                // Start time for elapsed tracking on timeout or zero offers.
                fetchStartTime = TimeUtil.getCurLongTS();

                // Cleared until onSuccess stores the server's time.
                KarmaPlayUtil.setTimeStamp(0, getHomeActivity());

                infoBar.tryShowProgress(progressType);

                // Only a FULL fetch hides the list behind the placeholder and disables "more",
                // since only it replaces the offers.
                if (progressType == ProgressType.FULL)
                {
                    showLayoutHideRecycler(offerRecyclerView, placeholderContainer);
                    noNetworkContainer.setVisibility(View.INVISIBLE);
                    readyToShowMore = false;

                }
            }

            @Override
            public void onError(ProgressType progressType, ServiceUtil.ErrorObject errorObject) {

                ServiceUtil.handleError(errorObject, getHomeActivity());

                // Zeroing the failed type's stamp makes the next resume retry it; a FULL failure
                // also swaps the placeholder for the no-network panel with its retry button.
                if (progressType == ProgressType.PARTIAL)
                    sFetchTS_HomePartial = 0;
                else if (progressType == ProgressType.FULL)
                {
                    sFetchTS_HomeFull = 0;
                    placeholderContainer.setVisibility(View.GONE);
                    noNetworkContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinally(ProgressType progressType) {

                // Passes whether another fetch or the DUMMY timer is still active, so the info bar
                // can decide whether its progress should stay.
                infoBar.tryHideProgress(progressType, isFetchInProgress(), isTimerInProgress());
            }

            @Override
            public void onSuccess(ProgressType progressType,
                                  User newUserInfo, long serverNow,
                                  ArrayList<ReminderData> reminders,
                                  ArrayList<HomeEntry.VideoObject> videoEntries,
                                  ArrayList<GeneralSdkData> generalList,
                                  ArrayList<HomeEntry.OtherObject> otherEntries,
                                  HomeFetchRequest.RefreshWaitDurationInfo refreshWaitDurationInfo,
                                  boolean disableInMarket, boolean canClearBranchData,
                                  ArrayList<String> showWallIdList,
                                  String myCodeIDString,
                                  boolean enableKiip,
                                  String rewardLevelPopupMsg,
                                  boolean enableShowNotifBadge,
                                  boolean enableInmarketSdk,
                                  ArrayList<VideoPriority> videoPriorityList,  ArrayList<OfferData> offers) {

                // Order matters: the old completion totals are read before initUserInfo2 stores
                // the new user, so computeRewardFollowup can compare them.
                ServiceUtil.setShouldShowBadges2(showWallIdList);

                HomeActivity activity = getHomeActivity();

                UserData userData = MyUtil.getUserInfoAll(activity);
                User currentUser = userData.getUserInfo();

                int totalOffersCompleted = currentUser.getTotalOffersCompleted();
                int totalVideosCompleted = currentUser.getTotalVideosCompleted();

                ServiceUtil.initUserInfo2(newUserInfo, activity);

                UserData userData2 = MyUtil.getUserInfoAll(activity);

                RewardFollowup rewardFollowup = computeRewardFollowup(userData2.getUserInfo().getTotalOffersCompleted(), totalOffersCompleted,
                        userData2.getUserInfo().getTotalVideosCompleted(), totalVideosCompleted);

                DbReminder.saveReminders(reminders, activity);
                DbVideoSdkEntry.saveVideoEntries(videoEntries, activity);
                DbGeneralSdk.saveEntries(generalList, activity);
                DbOtherEntry.saveOtherEntries(otherEntries, activity);

                if (canClearBranchData)
                    SharedPrefString.deleteEntry(SharedPrefString.StringKey.BRANCH_RAW_DATA, activity);

                // A non-positive server time is ignored, keeping the stored time and the 0 set at
                // start.
                if (serverNow > 0)
                {
                    SharedPrefTimeStamp1.initLongTimeValue(SharedPrefTimeStamp1.TimeStampKey1.CURRENT_TS, serverNow, activity);
                    KarmaPlayUtil.setTimeStamp(serverNow, activity);
                }

                // Only positive wait durations replace the stored ones; an exception here, for
                // example a null duration object, is logged and the rest of onSuccess still runs.
                try {
                    if (refreshWaitDurationInfo.mFetchPartialWait > 0)
                        SharedPrefLong.setWaitDuration_Partial(refreshWaitDurationInfo.mFetchPartialWait, activity);

                    if (refreshWaitDurationInfo.mFetchFullWait > 0)
                        SharedPrefLong.setWaitDuration_Full(refreshWaitDurationInfo.mFetchFullWait, activity);
                }
                catch (Exception ex)
                {
                    String msg = "FetchOfferData096";
                    CrashUtil.logAppend(msg, ex);
                }

                infoBar.refreshAll(activity);
                // Set on every success, FULL included, so a full fetch also pushes back the next
                // partial fetch.
                sFetchTS_HomePartial = TimeUtil.getCurrentTimeMs();

                SharedPrefBool.setBooleanFlag(SharedPrefBool.BoolKey.ENABLE_KIIP, enableKiip, activity);

                SharedPrefBool.setBooleanFlag(SharedPrefBool.BoolKey.SHOW_NOTIF_BADGE_INDICATOR, enableShowNotifBadge, activity);

                DbVideoPriorityEntry.saveVideoEntries(videoPriorityList, activity);

                ViewUtil.handleInvalidateOptionsForIcons(activity);

                // Null when no follow-up applies.
                View.OnClickListener followupListener = createFollowupListener(rewardFollowup.type, activity);

                boolean isShowingKiip = KiipUtil.getIsShowingKiip();
                boolean didShowNew = false;

                // A new notice is tried only when no Kiip moment is showing, the activity is
                // running and PopupHandler allows it.
                if (! isShowingKiip && activity.getIsRunning())
                {
                    userData2.getUserInfo();
                    if (PopupHandler.canShow())
                        didShowNew = IncreaseNoticeUtil.handleShowNotice(followupListener, getHomeActivity());
                }

                boolean didShowPopup = isShowingKiip || didShowNew;

                // Only FULL fetches save offers, rebuild the list and may start the offers
                // walkthrough, which is skipped if a popup is already on screen.
                if (progressType == ProgressType.FULL)
                {
                    readyToShowMore = true;

                    if (activity.getIsRunning() && ! didShowPopup)
                    {
                        FtueActivity.tryStartActivity(activity, FtueActivity.FtueType.OFFERS_1);
                    }

                    onOffersFetched(offers);

                    showRecyclerHideLayout(offerRecyclerView, placeholderContainer);
                }

                // Written with the cached homeActivity field rather than the local activity.
                SharedPrefString.setString(SharedPrefString.StringKey.REWARDLEVEL_POPUPINFO_MSG, rewardLevelPopupMsg, homeActivity);

                SharedPrefBool.setBooleanFlag(SharedPrefBool.BoolKey.ENABLE_INMARKETSDK, enableInmarketSdk, activity);


            }

        };
    }

    /**
     * Picks the follow-up from completion counts; a rise in offers wins over videos. Examples:
     * offers 0→1 gives RATE_US, 4→5 gives KIIP, an old count of -1 gives none. Offers unchanged
     * and videos 5→6 gives KIIP since 6 % 3 == 0; 5→7 gives none.
     */
    private static RewardFollowup computeRewardFollowup(int newOffersCount, int oldOffersCount,
                                                        int newVideosCount, int oldVideosCount)
    {
        RewardFollowupType followupType = null;

        boolean offerCountChanged = newOffersCount > oldOffersCount;
        boolean videoCountChanged = newVideosCount > oldVideosCount;

        if (offerCountChanged)
        {
            if (oldOffersCount > -1)
            {
                if (oldOffersCount == 0)
                    followupType = RewardFollowupType.RATE_US;
                else
                    followupType = RewardFollowupType.KIIP;
            }
        }
        else if (videoCountChanged)
        {
            if ((newVideosCount % 3) == 0)
                followupType = RewardFollowupType.KIIP;
        }

        return new RewardFollowup(followupType);
    }

    /**
     * Returns a click listener for the follow-up, or null for a null type. RATE_US opens the rate
     * dialog; KIIP shows a moment with the user and advertising ids.
     */
    private View.OnClickListener createFollowupListener(RewardFollowupType followupType, final Activity context) {
        if (followupType == null)
            return null;

        if (followupType == RewardFollowupType.RATE_US) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = createRateUsDialog(context);
                    dialog.show();
                }
            };
        } else if (followupType == RewardFollowupType.KIIP) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String userId = MyUtil.getUserIdStr(context);
                    String advId = MyUtil.fetchGoogleAdvId(context);

                    KiipUtil.KiipUserParams params = new KiipUtil.KiipUserParams(userId, advId);
                    // Both Kiip responses are empty, so the result of the moment is not acted on
                    // here.
                    KiipUtil.showKiipMoment(params, "new_rewards_notice", homeActivity, new KiipUtil.IKiipResponse() {
                                @Override
                                public void onKiipContent() {

                                }

                                @Override
                                public void onKiipError() {

                                }
                            }
                    );
                }
            };
        }

        return null;
    }


    /**
     * The dialog is created but not shown; the caller shows it. OK opens the rating link, Later
     * just closes it.
     */
    private static AlertDialog createRateUsDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.alert_rate_us_title));
        alertDialog.setMessage(activity.getString(R.string.alert_rate_us_msg));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openRateAppUrl(activity);
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.button_later),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return alertDialog;
    }

    /**
     * Opens the URL from resources with ACTION_VIEW; the activity must be able to start
     * activities.
     */
    private static void openRateAppUrl(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getString(R.string.info_rate_app_url)));
        activity.startActivity(intent);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops the info bar timer attached in onCreateView; the DUMMY fetchTimer is not touched
        // here.
        disableTimer();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
