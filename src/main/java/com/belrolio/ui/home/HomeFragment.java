/*
 * Shows the home offer wall in a RecyclerView and decides, on each resume, pull-to-refresh or
 * reload, whether to show the list cached in DbHome or fetch a fresh one through HomeFetchRequest.
 * loadHomeData makes that choice by checking the stored HOME time stamp and by comparing the
 * user's stored points with the last reward-level snapshot. A fetch reports back through the
 * callbacks built by createRequestResponse, which save the response into shared preferences and
 * the local databases and then redraw the list from DbHome. setWallStatus switches between the
 * list, a placeholder and an empty view, while the scroll listener drives the floating top, bottom
 * and visibility button handlers. The static lastResponseInfo and responseListener are shared by
 * every instance.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrolio.R;
import com.belrolio.core.LibDefines;
import com.belrolio.handler.ButtonFabVisibleHandler;
import com.belrolio.handler.ButtonQuickNavScrollHandler;
import com.elderex.app.http_request.HomeFetchRequest;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.localcache.DbOffer;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefLong;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.CategoryInProgOfferData;
import com.belrolio.model.HomeData;
import com.elderex.app.model.OfferData;
import com.belrolio.model.OfferPageData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.AdjustUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.sdk.MinoLinUtil;
import com.belrolio.ui.other.SearchActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.HomeUtil;
import com.belrolio.util.LayoutAnimUtil;
import com.belrolio.util.LibResponseUtil;
import com.belrolio.util.LibUtil;
import com.elderex.app.util.PopupHandler;
import com.belrolio.util.PushNotifLogicUtil;
import com.belrolio.util.RecyclerViewItemSpacingUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.SearchPageUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

/**
 * onCreateView must run before the other instance methods, because the adapter, views and button
 * handlers it creates are read without null checks by loadHomeData, the scroll listener, the fetch
 * callbacks and onDestroyView.
 */
public class HomeFragment extends Fragment {

    // The logcat log tag
    private static final String LOG_TAG = "HomeFragment";

    // ---------------------------------------------------------------------------------------------
    // PUBLIC INTERFACES

    public enum WallStatusType {
        // The wall is in a busy state, such as initial load.
        BUSY,
        // The wall shows its offers
        STANDARD,
        // For when wall is empty and redirects user to try again.
        NO_OFFERS_TRY_AGAIN,
    }

    /**
     * Implemented by the host to open the profile page. The adapter's onBeginProfilePage callback
     * forwards to it through the static listener.
     */
    public interface IResponse {
        void onStartProfilePage();
    }


    // ---------------------------------------------------------------------------------------------
    // PRIVATE VARIABLES

    private static IResponse responseListener;

    private RecyclerView recyclerView;
    private LinearLayout placeholderView;
    /**
     * Empty-state view. Its click listener, set in onCreateView, calls reloadHomeWall(true) so
     * that a tap forces a new fetch.
     */
    private View noEntriesView;
    private HomeAdapter homeAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton gotoTopButton;
    private FloatingActionButton gotoBottomButton;
    /**
     * Unlike the two nav handlers, it is only fed from onScrolled, with the layout manager and the
     * index of the last filtered item.
     */
    private ButtonFabVisibleHandler fabVisibleHandler;
    private ButtonQuickNavScrollHandler gotoTopHandler;
    private ButtonQuickNavScrollHandler gotoBottomHandler;

    /**
     * Set to true in onCreateView and cleared by the first loadHomeData call, whichever branch
     * that call takes. Only a fetch started on that first call shows the swipe loader from
     * onStartService. If the first call uses the cache instead, later fetches never show it
     * themselves.
     */
    private boolean firstLoad;

    // ---------------------------------------------------------------------------------------------
    // PRIVATE METHODS

    private RecyclerView.OnScrollListener createScrollListener(final Context context) {
        // Every callback works through the fragment's fields, so the adapter, buttons and handlers
        // must be assigned before the first scroll event. They are all assigned in onCreateView.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A state change goes to the adapter first and then to each nav handler, each
                // paired with its own button.
                homeAdapter.adapterOnScrollStateChanged(newState);
                gotoTopHandler.onScrollStateChanged(recyclerView, gotoTopButton, newState);
                gotoBottomHandler.onScrollStateChanged(recyclerView, gotoBottomButton, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                gotoTopHandler.onScrolled(recyclerView, gotoTopButton, dx, dy);
                gotoBottomHandler.onScrolled(recyclerView, gotoBottomButton, dx, dy);

                ArrayList<HomeData> dataList = homeAdapter.getFilteredDataList();
                // When the adapter has no filtered list, only the visibility handler is skipped.
                // The two nav handlers above have already been updated for this scroll.
                if (dataList == null) {
                    return;
                }

                LinearLayoutManager llm = (LinearLayoutManager) HomeFragment.this.recyclerView.getLayoutManager();
                boolean canScrollVertically = RecyclerViewUtil.canScrollVertically(recyclerView);
                // The index of the last item is passed, not the count. For example, 10 filtered
                // items give 9, and an empty list gives -1.
                fabVisibleHandler.onScrolled(llm, null, canScrollVertically, dataList.size() - 1);
            }
        };

        return scrollListener;
    }

    /**
     * Replaces the adapter's list and then calls notifyDataSetChanged, so every row is rebound.
     * The layout animation is started before the notify so that it runs on the layout pass that
     * the rebind triggers.
     */
    private void updateHomeList(ArrayList<HomeData> dataList,
                                boolean bApplyLayoutAnimation) {

        homeAdapter.setHomeDataList(dataList);

        if (bApplyLayoutAnimation) {
            recyclerView.startLayoutAnimation();
        }

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Any exception from the title refresh is caught and ignored, so onSuccess always goes on to
     * the badge and database steps.
     */
    private void refreshAppBarTitle(Activity activity) {
        try {
            LibResponseUtil.sResponseTabPage.refreshMainAppBarTitle(LibDefines.NavPageType.HOME);
        } catch (Exception exp) {
        }
    }

    /**
     * Central load step, called from handleOnResume, onRefresh and reloadHomeWall. It either shows
     * the DbHome cache right away or clears the adapter's timer loop and starts a server fetch.
     */
    private void loadHomeData(Activity mainActivity) {

        boolean bRefreshWaitDurationExceeded = false;
        boolean hasDiamondStatChange = false;

        // The wait length is read from preferences. The literal is only the fallback used when no
        // value is stored under that key.
        long waitRefreshMillis = LibSharedPrefLong.getLongWithDefault(
                LibSharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME,
                40000L,
                mainActivity);
        long lastTimeStampMillis = TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.HOME);
        // Callers that want a fetch reset the HOME stamp first: onRefresh, reloadHomeWall(true),
        // onExpire and an empty success. A stamp updated recently keeps this false until the wait
        // has passed.
        bRefreshWaitDurationExceeded = TimeUtil.timeStampIsOutdated(waitRefreshMillis, lastTimeStampMillis);

        // The point check runs only once a reward-level snapshot exists in GlobalVar. For example,
        // a snapshot of 120 points against a stored user total of 150 sets the flag and forces a
        // fetch even inside the wait.
        if (GlobalVar.sProfileRewardLevelStatData != null) {
            UserLibInfo currUserLibInfo = LibSharedPrefJson.getUserInfo(mainActivity);
            ProfileRewardLevelStatData pageData = GlobalVar.sProfileRewardLevelStatData;

            int lastDiamond = pageData.giftCardProgressData.currentPoints;
            int currDiamond = currUserLibInfo.currentPoints;
            if (lastDiamond != currDiamond) {
                hasDiamondStatChange = true;
            }
        }

        // Fetch only when the refresh wait has passed or the stored points differ from the last
        // reward-level snapshot, and never while a fetch is already running. Otherwise the cached
        // list from DbHome is shown and the auto MinoLin placement is tried with the cached
        // flag set to false.
        if ((!bRefreshWaitDurationExceeded && !hasDiamondStatChange) || HomeFetchRequest.getIsInProgress()) {
            // Not yet the time to request home data

            firstLoad = false;
            // This branch starts no fetch, so any spinner shown by a pull-to-refresh gesture must
            // be hidden here. This happens, for example, when the refresh lands while a fetch is
            // already in progress.
            SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);

            ArrayList<HomeData> homeDataList = DbHome.getHomeList(mainActivity);

            // The cache is shown in STANDARD state even when it is empty. Only the fetch callbacks
            // choose NO_OFFERS_TRY_AGAIN.
            setWallStatus(WallStatusType.STANDARD);
            updateHomeList(homeDataList, false);

            UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(mainActivity);
            MinoLinUtil.tryShowAutoHomePlacement(userLibInfo,
                    false, mainActivity);

        } else {

            // The first-load flag is copied before it is cleared, because the callbacks need the
            // value this call started with.
            boolean doAutoShowNotices = firstLoad;
            firstLoad = false;

            // Needs loading of home data from server.
            homeAdapter.clearTimerLoop();

            // The stored BRANCH_RAW_DATA string and the Adjust raw string are sent with the
            // request. onSuccess deletes the stored entries when the response flags ask for it.
            final String rawBranchDataStr = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.BRANCH_RAW_DATA,
                    mainActivity);
            final String rawAdjustDataStr = AdjustUtil.getAdjustRawDataStr(mainActivity);

            // The callback object captures doAutoShowNotices and this activity. The fragment's
            // views and adapter are read from fields only when each callback fires.
            HomeFetchRequest.fetcHomePrimary(rawBranchDataStr,
                    rawAdjustDataStr, mainActivity,
                    createRequestResponse(doAutoShowNotices, mainActivity));
        }
    }


    /**
     * The list is visible only in STANDARD. The placeholder is visible in both BUSY and
     * NO_OFFERS_TRY_AGAIN, and those two states differ only in whether noEntriesView is shown as
     * well.
     */
    private void setWallStatus(WallStatusType wallStatus) {

        if (wallStatus == HomeFragment.WallStatusType.BUSY) {

            // Loading home data
            recyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            noEntriesView.setVisibility(View.GONE);

        } else if (wallStatus == HomeFragment.WallStatusType.STANDARD) {

            // Standard when we can see offers
            placeholderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            noEntriesView.setVisibility(View.GONE);

        } else if (wallStatus == HomeFragment.WallStatusType.NO_OFFERS_TRY_AGAIN) {

            // Wall is empty and we show the "no entries" layout.
            recyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            noEntriesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned on every successful fetch by any instance. It stays null until the first success.
     */
    private static HomeFetchRequest.ResponseInfo lastResponseInfo;

    /**
     * Returns null until a fetch has succeeded; after that it returns the URL from the most recent
     * response.
     */
    public static String getHomeInfoUrl() {

        if (lastResponseInfo != null) {
            return lastResponseInfo.homeInfoUrl;
        } else {
            return null;
        }
    }

    /**
     * Flattens the home sections into one HomeData per item. Each entry contributes only through
     * its first non-null field in the order checked, so a promoted category takes precedence over
     * a tagged one and over the single-item fields. Example: a promoted category of 3 offers, one
     * plain offer entry and 2 additional offers give 6 items, with home items before additional
     * ones. Both lists must be non-null.
     */
    private static ArrayList buildHomeDataList(ArrayList<HomeData> homeDataList,
                                               ArrayList<OfferPageData> additionalOfferList) {

        ArrayList<HomeData> dataList = new ArrayList<>();

        // Build a combined list that has all the OfferData from the home categories
        // as well as the entries from the additional offer list
        {
            for (int i = 0; i < homeDataList.size(); i += 1) {
                HomeData homeData = homeDataList.get(i);

                if (homeData.mCategoryPromotedOfferDataHoriz != null) {

                    ArrayList<OfferData> offerDataList = homeData.mCategoryPromotedOfferDataHoriz.offerDataList;
                    // The category's offerDataList must be non-null, or size() throws. An empty
                    // category adds nothing.
                    for (int j = 0; j < offerDataList.size(); j += 1) {
                        dataList.add(new HomeData(offerDataList.get(j)));
                    }

                } else if (homeData.mCategoryTaggedOfferDataHoriz != null) {

                    ArrayList<OfferData> offerDataList = homeData.mCategoryTaggedOfferDataHoriz.offerDataList;
                    for (int j = 0; j < offerDataList.size(); j += 1) {
                        dataList.add(new HomeData(offerDataList.get(j)));
                    }

                } else if (homeData.mOfferData != null) {
                    dataList.add(new HomeData(homeData.mOfferData));
                } else if (homeData.mCPXNativeData != null) {
                    dataList.add(new HomeData(homeData.mCPXNativeData));
                } else if (homeData.mInBrainNativeData != null) {
                    dataList.add(new HomeData(homeData.mInBrainNativeData));
                } else if (homeData.mMinoLinNativeData != null) {
                    dataList.add(new HomeData(homeData.mMinoLinNativeData));
                }
            }

            // Additional entries are appended after all home items, using the same first-non-null
            // rule with the OfferPageData field names.
            for (int i = 0; i < additionalOfferList.size(); i += 1) {
                OfferPageData offerPageData = additionalOfferList.get(i);

                if (offerPageData.mOfferData != null) {
                    dataList.add(new HomeData(offerPageData.mOfferData));
                } else if (offerPageData.mCPXNativeData != null) {
                    dataList.add(new HomeData(offerPageData.mCPXNativeData));
                } else if (offerPageData.mInBrainNativeData != null) {
                    dataList.add(new HomeData(offerPageData.mInBrainNativeData));
                } else if (offerPageData.mMinoLinData != null) {
                    dataList.add(new HomeData(offerPageData.mMinoLinData));
                }
            }
        }

        return dataList;
    }


    /**
     * Prepares the list stored for the search page from one response. It relies on
     * HomeUtil.findCategoryOfferData returning a category for this home list, because
     * maxNumShowOffers is read from it directly.
     */
    private static ArrayList buildSearchDataList(ArrayList<HomeData> homeDataList,
                                                 ArrayList<OfferPageData> additionalOfferList,
                                                 ArrayList allOfferTagList,
                                                 boolean enableAdditionalOffers) {

        int categoryTopOfferLimit = HomeUtil.findCategoryOfferData(homeDataList).maxNumShowOffers;
        CategoryInProgOfferData categoryInProgOfferData = HomeUtil.findCategoryInProgOfferData(homeDataList);

        ArrayList<OfferData> iterateOfferDataList;
        // The in-progress category is optional. Without it, an empty offer list is passed on.
        if (categoryInProgOfferData != null) {
            iterateOfferDataList = categoryInProgOfferData.inProgressOfferDataList;
        } else {
            iterateOfferDataList = new ArrayList<>();
        }

        ArrayList<HomeData> dataList = buildHomeDataList(homeDataList, additionalOfferList);
        // The last argument is always a new empty list. The flattened home data supplies the
        // entries, and the limit, in-progress offers, tags and flag are passed along with it.
        ArrayList searchList = SearchPageUtil.determineSearchPageDataList(dataList,
                categoryTopOfferLimit,
                iterateOfferDataList,
                allOfferTagList,
                enableAdditionalOffers,
                new ArrayList<>());

        return searchList;
    }

    /**
     * Builds the callbacks for one fetch. Each one hides the swipe loader before changing the
     * wall, and only onSuccess writes the response to storage.
     */
    private HomeFetchRequest.IRequestResponse createRequestResponse(boolean doAutoShowNotices,
                                                                    Activity mainActivity) {

        return new HomeFetchRequest.IRequestResponse() {

            @Override
            public void onStartService() {
                // Only a fetch started on the first load shows the loader itself. Later fetches
                // leave the spinner to the swipe gesture, if there was one.
                if (doAutoShowNotices) {
                    SwipeLoaderUtil.safeShowLoader(swipeRefreshLayout);
                }

                // Keep showing the existing data if there is any, else show the busy state
                ArrayList<HomeData> dataList = homeAdapter.getFullDataList();
                if (dataList != null && dataList.size() > 0) {
                    setWallStatus(WallStatusType.STANDARD);
                } else {
                    setWallStatus(WallStatusType.BUSY);
                }
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {

                SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
                // On error the wall goes to the busy state, not the empty state, unless existing
                // data is showing, and the error dialog is shown.
                ArrayList<HomeData> dataList = homeAdapter.getFullDataList();
                if (dataList == null || dataList.size() == 0) {
                    setWallStatus(HomeFragment.WallStatusType.BUSY);
                }

                ErrorDialogUtil.showErrorDialog2(errorObject, mainActivity);
            }

            @Override
            public void onExpire(double uiTimerSeconds) {

                // Any exception on the timeout path is caught and ignored. A failure partway
                // through leaves whatever views were already updated.
                try {

                    {
                        // Reset the time stamp so that the next visit fetches again
                        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);

                        // Prompt user to try again
                        SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
                        // Converted from the request's timer value before being passed to the
                        // timeout analytics event.
                        double seconds = TimeUtil.convertToSeconds(uiTimerSeconds);
                        MixpanelUtil.trackOfferWallViewTimeoutDiamond(
                                LibSharedPrefJson.getUserInfo(mainActivity),
                                seconds, mainActivity);


                        // Set the adapter for safe measure
                        {
                            // The list is rebound from the cache with animation even though
                            // NO_OFFERS_TRY_AGAIN, set next, hides it. This leaves the adapter
                            // filled for a later state change.
                            ArrayList<HomeData> homeDataList = DbHome.getHomeList(mainActivity);
                            updateHomeList(homeDataList, true);
                        }

                        // Show the no offer screen
                        setWallStatus(WallStatusType.NO_OFFERS_TRY_AGAIN);
                    }

                } catch (Exception exp) {
                }
            }

            @Override
            public void onSuccess(HomeFetchRequest.ResponseInfo info, double uiTimerSeconds) {

                SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);

                // Updates user info
                LibSharedPrefJson.saveUserJsonInfo(info.userJsonInfo, mainActivity);
                // Read back after the save, so the reward notice and analytics below use the user
                // record just stored rather than the one from before the fetch.
                UserLibInfo currUserLibInfo = LibSharedPrefJson.getUserInfo(mainActivity);

                // Keep the latest response
                lastResponseInfo = info;

                // Each raw string is deleted only when the response says so. Otherwise the same
                // value is sent again on the next fetch.
                if (info.mbDeleteBranchRawData) {
                    LibSharedPrefString.deleteEntry(LibSharedPrefString.StringKey.BRANCH_RAW_DATA, mainActivity);
                }

                if (info.mbDeleteAdjustRawData) {
                    LibSharedPrefString.deleteEntry(LibSharedPrefString.StringKey.ADJUST_RAW_DATA, mainActivity);
                }

                {
                    refreshAppBarTitle(mainActivity);
                }

                // The bottom-nav badge and its persisted flag are always set to the same value on
                // each success.
                if (info.hasAvailableBonuses) {
                    LibResponseUtil.sResponseTabPage.setBottomNavBadgeIndicator(LibDefines.NavPageType.BONUS, true);
                    LibSharedPrefBool.setBooleanFlag1(LibSharedPrefBool.BoolKey.SHOW_BONUS_PAGE_BADGE_INDICATOR, true, mainActivity);
                } else {
                    LibResponseUtil.sResponseTabPage.setBottomNavBadgeIndicator(LibDefines.NavPageType.BONUS, false);
                    LibSharedPrefBool.setBooleanFlag1(LibSharedPrefBool.BoolKey.SHOW_BONUS_PAGE_BADGE_INDICATOR, false, mainActivity);
                }

                // Persists the server's switch for additional offers, which is also passed to
                // buildSearchDataList below.
                LibSharedPrefBool.setBooleanFlag1(
                        LibSharedPrefBool.BoolKey.ENABLE_ADDITIONAL_OFFERS,
                        info.enableAdditionalOffers,
                        mainActivity);

                // Database
                DbHome.setHomeList(info.homeDataList);
                // All database writes finish before the list is read back from DbHome further
                // down, so the wall shows the stored copy rather than info.homeDataList directly.
                DbOffer.setViewMoreOfferList(null, info.additionalOfferList);
                DbOffer.setAllOfferTagList(info.allOfferTagList);
                {
                    DbHome.setSuggestedOfferConfig(info.suggestedOfferLimit,
                            info.suggestedOfferTag);
                    // Built from the fresh response rather than from storage. It carries the same
                    // precondition on the top-offer category as buildSearchDataList.
                    DbOffer.setSearchPageDataList(buildSearchDataList(info.homeDataList,
                            info.additionalOfferList,
                            info.allOfferTagList,
                            info.enableAdditionalOffers));
                }

                // Rewards to display? MinoLin is shown only when no popup or reward notice is shown
                if (!PopupHandler.isDialogShowing()) {
                    // While another dialog is already showing, neither the reward notices nor the
                    // MinoLin placement are tried on this success.
                    boolean hasRewardNotice = RewardNoticesUtil.handleShowNotice(info.newRewardList,
                            mainActivity, new RewardNoticesUtil.IRewardNotices() {
                                @Override
                                public void onLastRewaerd() {
                                }
                            });

                    if (!hasRewardNotice) {
                        MinoLinUtil.tryShowAutoHomePlacement(currUserLibInfo, true, mainActivity);
                    }
                }

                // Show HomeData
                ArrayList<HomeData> homeDataList = DbHome.getHomeList(mainActivity);
                {
                    // An empty result selects NO_OFFERS_TRY_AGAIN. The list is still rebound
                    // afterwards, so the adapter never keeps the old rows.
                    if (homeDataList.size() > 0) {
                        setWallStatus(WallStatusType.STANDARD);
                    } else {
                        setWallStatus(HomeFragment.WallStatusType.NO_OFFERS_TRY_AGAIN);
                    }

                    updateHomeList(homeDataList, true);
                }

                // Analytics
                {
                    // The zero-offer event uses DbHome's stored offer count, not the number of
                    // home sections checked above.
                    if (DbHome.getOfferListCount(mainActivity) == 0) {
                        MixpanelUtil.trackOfferWallViewZeroDiamond(currUserLibInfo,
                                TimeUtil.convertToSeconds(uiTimerSeconds), mainActivity);
                    }
                }

                {
                    // Only a non-empty result stamps the time. An empty one resets the stamp, so
                    // the next resume fetches again instead of showing the empty cache until the
                    // wait passes.
                    if (homeDataList.size() > 0) {
                        // Has data
                        TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.HOME);
                    } else {
                        // Does not have data
                        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                    }
                }

                // Runs last, after the views, storage and stamp have been updated.
                LibUtil.makeMiscUpdate(mainActivity);
            }
        };

    }


    // ---------------------------------------------------------------------------------------------
    // PUBLIC FUNCTIONS

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Called from onResume. It does nothing unless this fragment is the current tab. A pending
     * push-notification flow consumes one resume: it resets the flow and returns without loading.
     */
    public void handleOnResume() {

        // Only process when this Fragment is the current tab page.
        if (LibResponseUtil.sResponseTabPage.getCurrentFragment() != this) {
            return;
        }

        if (PushNotifLogicUtil.checkIsPushNotifFlow()) {
            PushNotifLogicUtil.resetFlow();
            return;
        }

        // getActivity can be null if this runs after the fragment has detached. In that case a
        // warning is logged and nothing loads.
        Activity mainActivity = this.getActivity();
        if (mainActivity == null) {
            Log.w(LOG_TAG, "handleOnResume() called but Fragment is not attached to Activity");
            return;
        }

        loadHomeData(mainActivity);
    }

    /**
     * Records the search click for the HOME wall and then opens the search screen. It does nothing
     * when the fragment is detached.
     */
    public void onClickMagnifyingGlass() {
        Activity mainActivity = this.getActivity();
        if (mainActivity == null) {
            return;
        }

        UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(mainActivity);

        MixpanelUtil.trackSearchClick(MixpanelUtil.MxWallType.HOME, userLibInfo, mainActivity);

        SearchActivity.startFragSearch1(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Assumes the host is an AppCompatActivity. Layouts, views and dimensions are looked up by
        // resource-name strings through ResourceUtil.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        View rootView = inflater.inflate(ResourceUtil.getLayoutIdFromString("home_primary_fragment", activity), container, false);


        {
            placeholderView = (LinearLayout) ResourceUtil.getViewByString("home_placeholder_view", rootView, activity);
            noEntriesView = ResourceUtil.getViewByString("home_no_entries", rootView, activity);
            // Reset every time the view is created, so each new view starts with a first load
            // whose fetch shows the loader.
            firstLoad = true;
            HomeUtil.initEmptyView(noEntriesView, activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadHomeWall(true);
                }
            });

        }

        {
            // The adapter starts with an empty list. Its callbacks route profile requests to the
            // static listener, reloads to reloadHomeWall and bottom-jump positions to the bottom
            // handler.
            homeAdapter = new HomeAdapter(activity,
                    this, new ArrayList<HomeData>(), new HomeAdapter.IResponseHomeFragment() {
                // setResponse must have been called before the adapter asks for the profile page,
                // because the static listener is read without a check.
                @Override
                public void onBeginProfilePage() {
                    // Forward the profile page request to the listener
                    responseListener.onStartProfilePage();
                }

                @Override
                public void onReloadHomePage(boolean isCompleteOfferSet) {

                    reloadHomeWall(isCompleteOfferSet);
                }

                @Override
                public void onSetClickGoToBottomPos(int position) {
                    HomeFragment.this.setClickGoToBottomPos(position);
                }
            });
            recyclerView = (RecyclerView) ResourceUtil.getViewByString("home_main_view", rootView, activity);

            LayoutAnimationController animationController = LayoutAnimUtil.createRecyclerAnimationController(activity);
            // The adapter and the animation controller are passed together. updateHomeList later
            // starts that animation on fresh data.
            RecyclerViewUtil.initRecyclerView(recyclerView, homeAdapter, animationController,
                    activity, createScrollListener(activity), null);

            // Common to all other RecyclerView lists
            {
                // List items spacing  configuration
                int spacingResId = ResourceUtil.getDimenIdFromString("recycle_view_vertical_spacing",
                        activity);
                int verticalListSpacing = getResources().getDimensionPixelSize(spacingResId);
                // Adds spacing between rows first, then equal top and bottom edge padding around
                // the whole list.
                recyclerView.addItemDecoration(new RecyclerViewItemSpacingUtil.VerticalListItemSpacingDecoration(verticalListSpacing));
                int edgeSpacing = getResources().getDimensionPixelSize(R.dimen.spacing_16dp);
                recyclerView.addItemDecoration(new RecyclerViewItemSpacingUtil.TopBottomSpacingDecoration(
                        edgeSpacing,
                        edgeSpacing));
            }
        }

        // SwipeRefreshLayout - Load the data from server
        swipeRefreshLayout = (SwipeRefreshLayout) ResourceUtil.getViewByString("swipe_refresh_home", rootView, activity);

        // Resetting the stamp forces loadHomeData to fetch, unless a fetch is already in progress.
        // In that case the cache is shown and the spinner is hidden.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                loadHomeData(activity);
            }
        });

        {
            // Both nav handlers are tied to the same RecyclerView and differ only in their NavType
            // and button.
            gotoTopButton = (FloatingActionButton) ResourceUtil.getViewByString("goto_top_btn_id", rootView, activity);
            gotoTopHandler = new ButtonQuickNavScrollHandler();
            gotoTopHandler.initHandler(ButtonQuickNavScrollHandler.NavType.GOTO_TOP, recyclerView, gotoTopButton);


            gotoBottomButton = (FloatingActionButton) ResourceUtil.getViewByString("goto_bottom_btn_id", rootView, activity);
            gotoBottomHandler = new ButtonQuickNavScrollHandler();
            gotoBottomHandler.initHandler(ButtonQuickNavScrollHandler.NavType.GOTO_BOTTOM, recyclerView, gotoBottomButton);

            fabVisibleHandler = new ButtonFabVisibleHandler();

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's timer loop when the view goes away. loadHomeData also clears it
        // before each fetch.
        homeAdapter.clearTimerLoop();
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permission results are passed straight to the adapter.
        homeAdapter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

    /**
     * true resets the stamp, so the load fetches. false stamps the current time, so the load
     * fetches only if the points differ from the reward snapshot or the wait is zero, and
     * otherwise shows the cache.
     */
    public void reloadHomeWall(boolean isCompleteOfferSet) {

        Activity mainActivity = this.getActivity();
        if (mainActivity == null) {
            Log.w(LOG_TAG, "reloadHomeWall() called but Fragment is not attached to Activity. Ignoring reload request.");
            return;
        }

        if (isCompleteOfferSet) {
            TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
        } else {
            TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.HOME);
        }

        loadHomeData(mainActivity);
    }

    public void setClickGoToBottomPos(int position) {

        // Sets the position the bottom button jumps to. It is called from the adapter's
        // onSetClickGoToBottomPos callback.
        gotoBottomHandler.setClickGoToPos(position);
    }

    public void setResponse(IResponse responseListener) {
        // Writes the static field, so the most recent call from any instance supplies the listener
        // for all of them.
        this.responseListener = responseListener;
    }

    public void updateRewardLevelData(ProfileRewardLevelStatData rewardLevelStatData,
                                      Activity mainActivity) {

        // Passes the new reward-level stats to the adapter. loadHomeData compares points against
        // the GlobalVar snapshot, not against this argument.
        homeAdapter.updateRewardLevelStatsData(rewardLevelStatData, mainActivity);
    }

}
