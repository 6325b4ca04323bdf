/*
 * Shows the home offer wall in a RecyclerView and decides on each resume, pull-to-refresh or retry
 * whether to fetch from the network or redisplay the list cached in DbHome. reloadPage makes that
 * choice and hands a fresh set of callbacks to HomeFetchRequest. Those callbacks save the
 * response, read the filtered list back from DbHome, switch the wall among its three visibility
 * states and record the fetch time. onCreateView must run first, because every handler, view and
 * the request object used by the other methods are created there. A scroll listener feeds each
 * scroll event to the quick-nav and FAB visibility handlers.
 */
package com.elderex.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elderex.app.R;
import com.elderex.app.http_request.HomeFetchRequest;
import com.elderex.app.util.PopupHandler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrolio.core.LibDefines;
import com.belrolio.handler.ButtonFabVisibleHandler;
import com.belrolio.handler.ButtonQuickNavScrollHandler;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefLong;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.model.GiftCardProgressData;
import com.belrolio.model.HomeData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.AdjustUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.HomeUtil;
import com.belrolio.util.LayoutAnimUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.MenuNavUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.RateUsDialogUtil;

import java.util.ArrayList;

public class HomePrimaryFragment extends Fragment {

    private static final String TAG = "HomePrimaryFragment";
    private HomeAdapter mAdapter = null;
    private RecyclerView mRecyclerView = null;
    private LinearLayout mBusyPlaceholderView = null;
    private View mEmptyView = null;

    private HomeFetchRequest mHomeFetchRequest = null;
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    /**
     * Static, so it is shared by all instances and outlives the view; it holds the last successful
     * response and stays null until the first onSuccess.
     */
    private static HomeFetchRequest.ResponseInfo sResponseInfo = null;
    private FloatingActionButton mButtonGotoTop = null;
    private FloatingActionButton mButtonGotoBottom = null;
    private ButtonQuickNavScrollHandler mButtonScrollHandlerUp = null;
    private ButtonQuickNavScrollHandler mButtonScrollHandlerDown = null;
    private ButtonFabVisibleHandler mButtonFabVisibleHandler = null;

    /**
     * Returns null until some instance has completed a successful fetch.
     */
    public static String getHomeInfoUrl() {
        if (sResponseInfo != null) {
            return sResponseInfo.homeInfoUrl;
        } else {
            return null;
        }
    }
    /**
     * Builds the callbacks for one fetch, bound to the given host; reloadPage creates a new set
     * for each request it starts.
     */
    private HomeFetchRequest.IRequestResponse initHomeFetchResponse(final Activity fragmentHost) {
        return new HomeFetchRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errObj) {
                SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
                ArrayList<HomeData> dataList = mAdapter.getFullDataList();
                // The busy placeholder replaces the list only when the adapter holds nothing, so
                // entries already on screen stay visible after a failed fetch.
                if (dataList == null || dataList.size() == 0) {
                    setWallVisibility(WallStatusType.BUSY);
                }
                ErrorDialogUtil.showErrorDialog2(errObj, fragmentHost);
            }

            @Override
            public void onExpire(double duration) {
                try {
                    Activity activity = fragmentHost;

                    // Resetting the HOME stamp lets the time check in reloadPage treat the next
                    // reload as due again. Any exception in this block stops the remaining steps
                    // with no further handling.
                    TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                    SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
                    UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
                    MixpanelUtil.trackOfferWallViewTimeoutDiamond(userInfo,
                            TimeUtil.convertToSeconds(duration), fragmentHost);

                    // The cached list is loaded into the adapter, but the try-again state set
                    // below hides the RecyclerView and shows the placeholder with the empty view.
                    ArrayList<HomeData> dataList = DbHome.getFilteredHomeList(fragmentHost);
                    privatePopulateEntries(dataList, true);
                    // Replaces the request object, so later calls to reloadPage check progress on,
                    // and fetch with, this new instance.
                    mHomeFetchRequest = new HomeFetchRequest();
                    setWallVisibility(WallStatusType.NO_OFFERS_TRY_AGAIN);
                } catch (Exception e) {}
            }

            @Override
            public void onStartService() {
                SwipeLoaderUtil.safeShowLoader(mSwipeRefreshLayout);
                ArrayList<HomeData> dataList = mAdapter.getFullDataList();
                // While loading, a non-empty wall stays visible under the spinner; only an empty
                // one falls back to the busy placeholder.
                if (dataList != null && dataList.size() > 0) {
                    setWallVisibility(WallStatusType.STANDARD);
                } else {
                    setWallVisibility(WallStatusType.BUSY);
                }
            }

            @Override
            public void onSuccess(final HomeFetchRequest.ResponseInfo info, double duration) {
                Activity activity = fragmentHost;

                SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
                LibSharedPrefJson.saveUserJsonInfo(info.userJsonInfo, fragmentHost);
                // Stored before the later steps so getHomeInfoUrl reflects this response as soon
                // as the save completes.
                sResponseInfo = info;

                // Perform a cleanup of obsolete attribution data from SharedPrefs
                if (info.mbDeleteBranchRawData){
                    LibSharedPrefString.deleteEntry(LibSharedPrefString.StringKey.BRANCH_RAW_DATA, fragmentHost);
                }
                if (info.mbDeleteAdjustRawData){
                    LibSharedPrefString.deleteEntry(LibSharedPrefString.StringKey.ADJUST_RAW_DATA, fragmentHost);
                }

                refreshMainAppBarTitle(fragmentHost);

                // The badge flag is written before handleInvalidateOptionsForIcons below, so the
                // menu is invalidated only after the new value is stored.
                if (info.hasAvailableScratchers) {
                    LibSharedPrefBool.setBooleanFlag1(LibSharedPrefBool.BoolKey.SHOW_SCRATCHER_BADGE_INDICATOR, true,
                            fragmentHost);
                } else {
                    LibSharedPrefBool.setBooleanFlag1(LibSharedPrefBool.BoolKey.SHOW_SCRATCHER_BADGE_INDICATOR, false,
                            fragmentHost);
                }
                MenuNavUtil.handleInvalidateOptionsForIcons(fragmentHost);

                // Show reward notices; parameter 3 is the listener called after the last notice
                DbHome.saveHomeList(info.homeDataList);
                // If another dialog is showing, no notice or rate-us dialog is shown.
                boolean hasNoticesShowing = PopupHandler.isDialogShowing();
                if (! hasNoticesShowing) {
                    // When notices are shown, the rate-us dialog is deferred to the callback fired
                    // after the last one; when there are none, it is shown directly below. Neither
                    // happens while another dialog is already up.
                    boolean hasNotices = RewardNoticesUtil.handleShowNotice(info.newRewardList,
                            fragmentHost, new RewardNoticesUtil.IRewardNotices() {
                        @Override
                        public void onLastRewaerd() {
                            if (info.rateUsInfo != null){
                                RateUsDialogUtil.handleRateUs(info.rateUsInfo, fragmentHost);
                            }
                        }
                    });

                    // Another scenario for rate us
                    if (!hasNotices && info.rateUsInfo != null){
                        RateUsDialogUtil.handleRateUs(info.rateUsInfo, fragmentHost);
                    }
                }

                // Visibility follows the filtered list: any entries give STANDARD, and zero
                // entries give the try-again view.
                ArrayList<HomeData> dataList = DbHome.getFilteredHomeList(fragmentHost);
                if (dataList.size() > 0) {
                    setWallVisibility(WallStatusType.STANDARD);
                } else {
                    setWallVisibility(WallStatusType.NO_OFFERS_TRY_AGAIN);
                }
                privatePopulateEntries(dataList, true);

                // Determine if there are no incentivized, diamond offers
                // available. If so, track it.
                if (DbHome.getOfferListDiamond(fragmentHost).size() == 0) {
                    UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
                    MixpanelUtil.trackOfferWallViewZeroDiamond(userInfo,
                            TimeUtil.convertToSeconds(duration), fragmentHost);
                }

                // Only a non-empty wall records the fetch time; an empty result resets the stamp
                // instead, so it does not count as a fresh fetch in the next time check.
                if (dataList.size() > 0) {
                    TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.HOME);
                } else {
                    TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                }

                LibUtil.makeMiscUpdate(activity);
            }
        };
    }

    /**
     * Every scroll event goes to both quick-nav handlers. The FAB visibility handler also receives
     * the last index of the filtered list, for example 11 for 12 entries, and is skipped while
     * that list is null.
     */
    private RecyclerView.OnScrollListener initScrollListener(final Context context) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mButtonScrollHandlerUp.onScrolled(recyclerView, mButtonGotoTop, dx, dy);
                mButtonScrollHandlerDown.onScrolled(recyclerView, mButtonGotoBottom, dx, dy);

                ArrayList<HomeData> filteredList = mAdapter.getFilteredDataList();
                if (filteredList != null) {
                    LinearLayoutManager linLayoutMgr =
                            (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    boolean canScrollDown = RecyclerViewUtil.canScrollVertically(recyclerView);
                    mButtonFabVisibleHandler.onScrolled(linLayoutMgr, null, canScrollDown,
                            filteredList.size()-1);
                }
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                // The adapter is told about the new scroll state before the two button handlers.
                mAdapter.adapterOnScrollStateChanged(newState);
                mButtonScrollHandlerUp.onScrollStateChanged(recyclerView, mButtonGotoTop, newState);
                mButtonScrollHandlerDown.onScrollStateChanged(recyclerView, mButtonGotoBottom, newState);
            }
        };
    }

    /**
     * Replaces the adapter's list, then rebinds every row. When animation is requested, the layout
     * animation from RecyclerView setup is started before the rebind so the new rows animate in.
     */
    private void privatePopulateEntries(ArrayList<HomeData> dataList, boolean bAnimate) {
        mAdapter.setHomeDataList(dataList);
        if (bAnimate) {
            mRecyclerView.startLayoutAnimation();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refreshMainAppBarTitle(Activity activity) {
        // If the host is not a MainActivity, the cast exception is swallowed and the title is left
        // unchanged.
        try {
            ((MainActivity)activity).refreshMainAppBarTitle(LibDefines.NavPageType.HOME);
        } catch (Exception e) {}
    }

    private void reloadPage(Activity activity) {
        // The wait period comes from preferences, falling back to 40000 when none is stored. It is
        // compared against the HOME stamp to decide whether cached data is outdated.
        final long refreshWaitPeriod = LibSharedPrefLong.getLongWithDefault(
                LibSharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME, 40000L, activity);
        boolean isTimeToRefresh = TimeUtil.timeStampIsOutdated(refreshWaitPeriod,
                TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.HOME));
        boolean isRewardUpdated = false;

        // Compare the stored gift card progress points with the user's current points
        // to determine if the reward progress has changed
        if (GlobalVar.sGiftCardProgressData != null
                && GlobalVar.sGiftCardProgressData.hasPreferredGiftCard) {
            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
            // A change in the user's points since the gift card progress was stored forces a fetch
            // even within the wait period. This check only applies when a preferred gift card is
            // set.
            if (GlobalVar.sGiftCardProgressData.currentPoints != userInfo.currentPoints) {
                isRewardUpdated = true;
            }
        }

        // A fetch starts only when the data is due or the reward changed, and no request is
        // already in progress. Otherwise the cached DbHome list is shown without animation, and
        // the spinner that a pull-to-refresh may have shown is hidden.
        if ((isTimeToRefresh || isRewardUpdated) && ! mHomeFetchRequest.getIsInProgress()) {
            mAdapter.clearTimerLoop();
            // The raw attribution strings are read here, while onSuccess may delete them once the
            // server asks for it.
            String branchRawDataStr = LibSharedPrefString.getPrefString0(
                    LibSharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
            String adjustRawDataStr = AdjustUtil.getAdjustRawDataStr(activity);
            mHomeFetchRequest.fetcHomePrimary(branchRawDataStr, adjustRawDataStr, activity,
                    initHomeFetchResponse(activity));
        } else {
            SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
            ArrayList<HomeData> dataList = DbHome.getFilteredHomeList(activity);
            setWallVisibility(WallStatusType.STANDARD);
            privatePopulateEntries(dataList, false);
        }
    }

    /**
     * The three visibility states of the wall, applied by setWallVisibility.
     */
    public enum WallStatusType {
        BUSY,
        STANDARD,
        NO_OFFERS_TRY_AGAIN
    }

    // The recycler view is invisible until the request process is complete
    private void setWallVisibility(WallStatusType wallStatus) {
        // BUSY shows only the placeholder, STANDARD shows only the list, and NO_OFFERS_TRY_AGAIN
        // shows the placeholder together with the empty view.
        if (wallStatus == WallStatusType.BUSY) {
            mRecyclerView.setVisibility(View.GONE);
            mBusyPlaceholderView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else if (wallStatus == WallStatusType.STANDARD) {
            mBusyPlaceholderView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else if (wallStatus == WallStatusType.NO_OFFERS_TRY_AGAIN) {
            mRecyclerView.setVisibility(View.GONE);
            mBusyPlaceholderView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Reloads only when MainActivity reports this fragment as current, so a hidden instance does
     * not trigger fetches. The method is public so the host can call it as well as onResume.
     */
    public void handleOnResume() {
        if (MainActivity.getCurrentFragment() == HomePrimaryFragment.this) {
            reloadPage(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_primary_fragment, container, false);
        // Assumes the host is an AppCompatActivity; every handler built below captures this
        // activity.
        final AppCompatActivity appActivity = (AppCompatActivity) getActivity();
        mBusyPlaceholderView = rootView.findViewById(R.id.home_placeholder_view);

        // If offers not available, keep placeholder and THEN show the no-entries view
        mEmptyView = rootView.findViewById(R.id.home_no_entries);
        // The retry button calls reloadHomeWall with true, which resets the stamp before
        // reloading.
        HomeUtil.initEmptyView(mEmptyView, appActivity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadHomeWall(true);
            }
        });

        // The adapter starts with an empty list and is filled through privatePopulateEntries.
        mAdapter = new HomeAdapter(appActivity, this,
                new ArrayList<HomeData>());

        mRecyclerView = rootView.findViewById(R.id.home_main_view);
        LayoutAnimationController animationController = LayoutAnimUtil
                .createRecyclerAnimationController(appActivity);

        RecyclerViewUtil.initRecyclerView(mRecyclerView, mAdapter,
                animationController, appActivity,
                initScrollListener(appActivity), null);


        // Must exist before any reloadPage call, since reloadPage queries its progress without a
        // null check.
        mHomeFetchRequest = new HomeFetchRequest();

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_home);
        // A pull goes through reloadPage, so within the wait period and with unchanged points it
        // only redisplays the cached list.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage(appActivity);
            }
        });

        mButtonGotoTop = rootView.findViewById(R.id.goto_top_btn_id);
        mButtonScrollHandlerUp = new ButtonQuickNavScrollHandler();
        mButtonScrollHandlerUp.initHandler(ButtonQuickNavScrollHandler.NavType.GOTO_TOP,
                mRecyclerView, mButtonGotoTop);

        mButtonGotoBottom = rootView.findViewById(R.id.goto_bottom_btn_id);
        mButtonScrollHandlerDown = new ButtonQuickNavScrollHandler();
        mButtonScrollHandlerDown.initHandler(ButtonQuickNavScrollHandler.NavType.GOTO_BOTTOM,
                mRecyclerView, mButtonGotoBottom);

        mButtonFabVisibleHandler = new ButtonFabVisibleHandler();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's timer loop when the view goes away; reloadPage also clears it before
        // each fetch.
        mAdapter.clearTimerLoop();
    }

    /**
     * Permission results from the host are passed straight to the adapter.
     */
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults ) {
        mAdapter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

    public void reloadHomeWall(boolean bResetTimeStamp) {
        // With true, the stamp is reset, as on the retry button. With false, it is updated, and
        // reloadPage then runs its time check against that new stamp.
        if (bResetTimeStamp) {
            TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
        } else {
            TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.HOME);
        }
        reloadPage(getActivity());
    }

    public void setClickGoToBottomPos(int pos) {
        // Sets the position that the go-to-bottom button scrolls to.
        mButtonScrollHandlerDown.setClickGoToPos(pos);
    }

    public void updateRewardProgressData(GiftCardProgressData data, Activity activity) {
        // Passes new gift card progress to the adapter without reloading the wall.
        mAdapter.updateRewardProgressData(data, activity);
    }
}
