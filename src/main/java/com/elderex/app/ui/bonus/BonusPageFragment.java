/*
 * Shows the bonus page as a RecyclerView list filled from a local database, and refreshes it from
 * the server only when the last successful fetch is older than a configurable wait. onResume and
 * pull-to-refresh both go through reloadPage2, which either starts a HomeSecondaryFetchRequest or
 * redraws straight from DbBonusPage. The fetch callbacks save the server response to the database
 * and preferences, then read the filtered list back from the database, so each list shown comes
 * from DbBonusPage. The BONUS_PAGE time stamp is the shared state that decides between the two
 * paths. The latest response is kept in a static field shared by all instances.
 */
package com.elderex.app.ui.bonus;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.PopupHandler;
import com.belrolio.http_request.HomeSecondaryFetchRequest;
import com.belrolio.localcache.DbBonusPage;
import com.elderex.app.localcache.database.DbVideoPriorityEntry;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefLong;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.BonusPageData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LayoutAnimUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

public class BonusPageFragment extends Fragment
{
    /**
     * Used when no REFRESH_WAIT_DURATION_HOME value is stored: 1 × 60 × 1000 = 60000 ms.
     */
    private static final long                 DEFAULT_WAIT_REFRESH_OFFER = 1 * 60 * 1000L; // 1 min
    /**
     * Static, so it outlives view recreation and is shared across instances; it stays null until
     * the first successful fetch in the process.
     */
    private static HomeSecondaryFetchRequest.ResponseInfo sResponseInfo              = null;
    private static final String               TAG                                      = "BonusPageFragment";

    private RecyclerView                      mRecyclerView;
    private BonusPageAdapter                  mAdapter;
    private HomeSecondaryFetchRequest         mRequest;
    private SwipeRefreshLayout                mSwipeRefreshLayout;

    public enum WallStatusType { BUSY, STANDARD, NO_OFFERS_TRY_AGAIN }

    public static String getBonusInfoUrl()
    {
        // Null until a fetch has succeeded.
        return (sResponseInfo == null ? null : sResponseInfo.bonusInfoUrl);
    }

    private static long getTimeStamp()
    {
        return TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
    }

    private HomeSecondaryFetchRequest.IRequestResponse initHomeFetchResponse(final Activity activity)
    {
        return new HomeSecondaryFetchRequest.IRequestResponse()
        {
            public void onStartService()
            {
                // Shown before the request runs; onFinally hides it whatever the outcome.
                SwipeLoaderUtil.safeShowLoader(mSwipeRefreshLayout);

                ArrayList<BonusPageData> offerData = mAdapter.getFullDataList();
                // If the list already has rows, it is redrawn from the database without animation
                // so usable data stays visible during the fetch; an empty list is hidden as BUSY
                // instead.
                if (offerData != null && offerData.size() > 0)
                {
                    ArrayList<BonusPageData> newList = DbBonusPage.getFilteredBonusPageList(
                            activity);
                    privatePopulateEntries(false, newList);
                    setWallVisibility(WallStatusType.STANDARD);
                }
                else setWallVisibility(WallStatusType.BUSY);
            }
            public void onSuccess(HomeSecondaryFetchRequest.ResponseInfo info)
            {
                LibSharedPrefJson.saveUserJsonInfo(info.userJsonInfo, activity);
                // Reward notices are skipped while another dialog is showing.
                if (!PopupHandler.isDialogShowing())
                {
                    RewardNoticesUtil.handleShowNotice(info.newRewardList, activity, null);
                }
                sResponseInfo = info;
                // The database is written first and the displayed list is then read back through
                // getFilteredBonusPageList, so the screen shows the filtered stored set rather
                // than the raw response.
                DbBonusPage.saveBonusPageList(BonusPageData.parseJsonDataList(info.homeJsonList,
                        activity));

                DbVideoPriorityEntry.saveVideoEntries(info.mVideoPriorities, activity);

                ArrayList<BonusPageData> newList = DbBonusPage.getFilteredBonusPageList(activity);

                setWallVisibility(WallStatusType.STANDARD);
                // Animated because a fresh fetch replaced the data.
                privatePopulateEntries(true, newList);
                // Stamped only on success, so an error leaves the stamp, and with it the age
                // check, as it was.
                updateTimeStamp();
            }
            public void onError(ErrorParseUtil.ErrorObject err)
            {
                ArrayList<BonusPageData> offerData = mAdapter.getFullDataList();
                // On error, existing rows stay visible; only an empty list is hidden.
                if (offerData == null || offerData.size() == 0) setWallVisibility(WallStatusType.BUSY);
                ErrorDialogUtil.showErrorDialog2(err, activity);
            }
            public void onFinally()
            {
                SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
            }
        };
    }

    private RecyclerView.OnScrollListener initScrollListener()
    {
        return new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        };
    }

    private void privatePopulateEntries(boolean botAnim, ArrayList<BonusPageData> data)
    {
        mAdapter.setBonusPageDataList(data);
        if (botAnim)
        {
            // The layout animation is started before notifyDataSetChanged so that the relayout
            // which follows plays it.
            mRecyclerView.startLayoutAnimation();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void reloadPage(final Activity activity) { reloadPage2(false, activity); }

    private void reloadPage2(boolean animate, final Activity activity)
    {
        // The wait is the stored REFRESH_WAIT_DURATION_HOME value, or 60000 ms by default, and
        // TimeUtil checks it against the BONUS_PAGE stamp.
        boolean exceedWaitDuration = TimeUtil.timeStampIsOutdated(
                LibSharedPrefLong.getLongWithDefault(LibSharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME,
                        DEFAULT_WAIT_REFRESH_OFFER, activity), BonusPageFragment.getTimeStamp());
        if (exceedWaitDuration)
        {
            // The adapter's timer loop is cleared before new data is requested, as onDestroyView
            // also does.
            mAdapter.clearTimerLoop();
            mRequest.fetchSeondary(activity, initHomeFetchResponse(activity));
        }
        else // all-cache scheme
        {
            // No request runs on this path, so a pull-to-refresh spinner is hidden here instead of
            // in onFinally.
            SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
            setWallVisibility(WallStatusType.STANDARD);
            ArrayList<BonusPageData> bonusEntries = DbBonusPage.getFilteredBonusPageList(activity);
            privatePopulateEntries(animate, bonusEntries);
        }
    }

    private void resetTimeStamp()
    {
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
    }

    private void setWallVisibility(WallStatusType mode)
    {
        // Only the list's visibility changes here; BUSY and NO_OFFERS_TRY_AGAIN both hide it.
        if (mode == WallStatusType.BUSY)
        {
            mRecyclerView.setVisibility(View.GONE);
        }
        else if (mode == WallStatusType.STANDARD)
        {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else if (mode == WallStatusType.NO_OFFERS_TRY_AGAIN)
        {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private static void updateTimeStamp()
    {
        TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
    }

    public RecyclerView getRecyclerView() { return mRecyclerView; }

    public void handleOnResume()
    {
        // Reloads only while MainActivity reports this fragment as the current one.
        if (MainActivity.getCurrentFragment() == this)
        {
            reloadPage(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.home_secondary_fragment, container, false);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The adapter starts empty; rows arrive only through privatePopulateEntries.
        mAdapter      = new BonusPageAdapter(activity, this, new ArrayList<BonusPageData>());
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.home_main_view);

        LayoutAnimationController controller = LayoutAnimUtil.createRecyclerAnimationController(activity);
        RecyclerViewUtil.initRecyclerView(mRecyclerView, mAdapter, controller, activity,
                initScrollListener(), null);

        // One request object per view, reused by every fetch.
        mRequest = new HomeSecondaryFetchRequest();

        // SwipeRefreshLayout
        View swipeOut = rootView.findViewById(R.id.swipe_refresh_home);
        mSwipeRefreshLayout = (SwipeRefreshLayout) swipeOut;
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        // Pull-to-refresh still respects the wait, so a pull within it only
                        // redraws the cached list, with animation.
                        reloadPage2(true, activity);
                    }
                }
        );
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the adapter's timer loop when the view is torn down.
        mAdapter.clearTimerLoop();
    }

    public void onPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Forwards the result unchanged to the adapter.
        mAdapter.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        handleOnResume();
    }

    public void reloadBonusPage(boolean ignoreTiming)
    {
        // True resets the BONUS_PAGE stamp and false updates it, in both cases before reloadPage
        // runs its age check against that stamp.
        if (ignoreTiming)
        {
            resetTimeStamp();
        }
        else
        {
            updateTimeStamp();
        }
        reloadPage(getActivity());
    }
}
