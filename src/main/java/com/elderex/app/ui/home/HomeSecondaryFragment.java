/*
 * Shows the secondary home wall, a list of home entries loaded from the server and cached in
 * `DbHome`. `loadHomeWall` compares a static fetch timestamp with a wait duration stored in
 * preferences. If the stamp is stale it fetches from the network; otherwise it reuses the cached
 * list. On a successful fetch the response is saved and the filtered list is read back from
 * `DbHome`. The list is then shown, offers for apps not on the device are reported once each, and
 * the timestamp is stamped. The refresh is triggered by resume, by swipe-to-refresh and by
 * `reloadHomeWall`.
 */
package com.elderex.app.ui.home;

import android.app.Activity;
import android.os.Bundle;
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

import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.localcache.database.DbVideoPriorityEntry;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.belrolio.model.HomeData;
import com.elderex.app.util.PopupHandler;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.http_request.HomeSecondaryFetchRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefLong;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LayoutAnimUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

public class HomeSecondaryFragment extends Fragment {

    /**
     * Static, so all instances share it. It is set to the current time after each successful fetch
     * and set to 0 or now by `reloadHomeWall`; `loadHomeWall` tests it against the wait duration.
     */
    public static long sFetchTS_HomeFull = 0;
    /**
     * Selects which of `DbHome`'s lists this fragment saves and reads.
     */
    private static final DbHome.HomeType homeType = DbHome.HomeType.SECONDARY;

    private HomeAdapter homeAdapter;
    private HomeSecondaryFetchRequest fetchRequest;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout placeholderView;
    private RecyclerView recyclerView;

    /**
     * `BUSY` and `NO_OFFERS_TRY_AGAIN` give the same visibility: the list is hidden and the
     * placeholder shown.
     */
    public enum WallStatusType {
        BUSY,
        STANDARD,
        NO_OFFERS_TRY_AGAIN
    }

    /**
     * Passes `false`, so the cached path shows the list without the layout animation.
     */
    private void refreshHomeWall(Activity activity) {
        loadHomeWall(false, activity);
    }

    /**
     * The wait defaults to 60000 ms when no preference is stored. The stamp is outdated when more
     * than the wait has passed, so a fetch 30 s ago reuses the cache and one 2 min ago fetches
     * again.
     */
    private void loadHomeWall(boolean isRefresh, Activity activity) {
        long refreshWaitTime = LibSharedPrefLong.getLongWithDefault(LibSharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME, 60000, activity);
        boolean isOutdatedTS = TimeUtil.timeStampIsOutdated(refreshWaitTime, sFetchTS_HomeFull);
        if (isOutdatedTS) {
            IRequestHelper helper = RequestAppUtil.initRequestHelper();
            fetchRequest.fetchSeondary(helper, createFetchResponse(activity), activity);
        } else {
            // On the cached path no request runs, so the swipe loader must be hidden here rather
            // than in `onFinally`.
            SwipeLoaderUtil.safeHideLoader(swipeRefresh);
            setWallStatus(WallStatusType.STANDARD);
            ArrayList<HomeData> filteredDataList = DbHome.getFilteredHomeList(homeType, activity);
            showHomeList(isRefresh, filteredDataList);
        }
    }

    private void setWallStatus(WallStatusType status) {
        if (status == WallStatusType.BUSY) {
            recyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        } else if (status == WallStatusType.STANDARD) {
            placeholderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (status == WallStatusType.NO_OFFERS_TRY_AGAIN) {
            recyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each offer whose app is not installed is reported once. Its package name is then saved to a
     * shared-preference list, so later fetches skip it.
     */
    private void trackNotOnDeviceApps(ArrayList<KarmaPlayData> offerList) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        for (int i = 0; i < offerList.size(); i++) {
            KarmaPlayData offerInfo = offerList.get(i);
            if (offerInfo.getIsOnDevice()) {
                continue; // app is on device so there is nothing to track
            }
            boolean isInTrackedList = SharedPrefUtil.isNotOnDevice(activity, offerInfo.pkgName);
            if (isInTrackedList) {
                continue; // the app has already been tracked so nothing to do
            }

            // User info is reread for each offer that is reported.
            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
            MixpanelUtil.trackNotOnDevicePlay(userInfo, offerInfo, activity);
            SharedPrefUtil.addToNotOnDeviceList(activity, offerInfo.pkgName);
        }
    }

    /**
     * The request calls `onStartService` first, then `onSuccess` or `onError`, and finally
     * `onFinally`.
     */
    private HomeSecondaryFetchRequest.IRequestResponse createFetchResponse(final Activity activity) {
        return new HomeSecondaryFetchRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // When the adapter already has entries they stay visible; only an empty wall
                // switches to the placeholder.
                ArrayList<HomeData> fullDataList = homeAdapter.getFullDataList();
                if (fullDataList == null || fullDataList.size() == 0) {
                    setWallStatus(WallStatusType.BUSY);
                }
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            @Override
            public void onFinally() {
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
            }

            @Override
            public void onStartService() {
                SwipeLoaderUtil.safeShowLoader(swipeRefresh);

                // While the fetch runs, a non-empty adapter is refreshed from the cached `DbHome`
                // list without animation. An empty adapter shows the placeholder instead.
                ArrayList<HomeData> fullDataList = homeAdapter.getFullDataList();
                if (fullDataList != null && fullDataList.size() > 0) {
                    ArrayList<HomeData> filteredDataList = DbHome.getFilteredHomeList(homeType, activity);
                    showHomeList(false, filteredDataList);
                    setWallStatus(WallStatusType.STANDARD);
                } else {
                    setWallStatus(WallStatusType.BUSY);
                }
            }

            @Override
            public void onSuccess(HomeSecondaryFetchRequest.ResponseInfo responseInfo) {
                // Saves user info and video priorities before the home list is parsed.
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);
                DbVideoPriorityEntry.saveVideoEntries(responseInfo.mVideoPriorities, activity);


                ArrayList<HomeData> fullDataList = HomeData.parseJsonDataList(responseInfo.homeJsonList, activity);
                // Must run before `getFilteredHomeList` and `getKarmaPlayDataList`, which read
                // back what is saved here.
                DbHome.saveHomeList(homeType, fullDataList);


                // pop-up notice for new rewards
                if (!PopupHandler.isDialogShowing()) {
                    // Skipped while another `PopupHandler` dialog is up, so the two don't stack.
                    RewardNoticesUtil.handleShowNotice(responseInfo.newRewardList, activity, null);
                }


                // let adapter know the reference time stamp has been updated
                homeAdapter.updateReferenceTimeStamp();

                // get the filtered home data list
                ArrayList<HomeData> filteredDataList = DbHome.getFilteredHomeList(homeType, activity);

                // show the new data list
                showHomeList(true, filteredDataList);

                setWallStatus(WallStatusType.STANDARD);

                // Read from `DbHome` after saving, so it reflects this response.
                ArrayList<KarmaPlayData> offerList = DbHome.getKarmaPlayDataList(homeType);
                trackNotOnDeviceApps(offerList);

                // update fetch timestamp
                sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();
            }
        };
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) HomeSecondaryFragment.this.recyclerView.getLayoutManager();
                layoutManager.findLastCompletelyVisibleItemPosition();

            }
        };
    }

    /**
     * Swaps in the new list, optionally starts the layout animation, then notifies the adapter so
     * every row is rebound.
     */
    private void showHomeList(boolean doAnimate, ArrayList<HomeData> dataList) {
        homeAdapter.setHomeDataList(dataList);
        if (doAnimate) {
            recyclerView.startLayoutAnimation();
        }
        homeAdapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Refreshes only when `MainActivity` reports this fragment as current, so hidden tabs don't
     * fetch.
     */
    public void handleOnResume() {
        if (MainActivity.getCurrentFragment() == this) {
            refreshHomeWall(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_secondary_fragment, container, false);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        placeholderView = (LinearLayout) rootView.findViewById(R.id.home_placeholder_view);

        ArrayList<HomeData> emptyList = new ArrayList<>();
        // The adapter starts empty; data arrives through `showHomeList`.
        homeAdapter = new HomeAdapter(homeType, activity, this, emptyList);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_main_view);
        LayoutAnimationController animController = LayoutAnimUtil.createRecyclerAnimationController(activity);
        // The layout animation controller is set here; `showHomeList` starts it only when asked to
        // animate.
        RecyclerViewUtil.initRecyclerView(recyclerView, homeAdapter, animController, activity, createScrollListener(), null);

        fetchRequest = new HomeSecondaryFetchRequest();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_home);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing `true` lets a swipe animate the list even when the cache is reused.
                loadHomeWall(true, activity);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forwards the view teardown so the adapter can release what it holds.
        homeAdapter.onDestroyView();
    }


    /**
     * Not called by the fragment framework here; the caller must forward permission results so the
     * adapter receives them.
     */
    public void onPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        homeAdapter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

    /**
     * `true` sets the stamp to 0, the oldest value, so the refresh fetches unless the wait is
     * longer than the current time. `false` stamps now, so the refresh shows the cached `DbHome`
     * list while the wait lasts.
     */
    public void reloadHomeWall(boolean doResetTimeStamp) {
        if (doResetTimeStamp) {
            sFetchTS_HomeFull = 0;
        } else {
            sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();
        }

        refreshHomeWall(getActivity());
    }
}
