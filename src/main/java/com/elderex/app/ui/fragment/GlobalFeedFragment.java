/*
 * Shows the global feed in a grid and, on each resume, chooses between a network fetch and the
 * stored database copy based on the GLOBAL_FEED_TS time stamp. An outdated stamp starts a fetch
 * through GlobalFeedFetchHelper. Its listener shows a progress dialog at the start; on success it
 * replaces the stored feed, displays it and resets the stamp; in onFinally it hides the dialog. A
 * current stamp loads the stored feed and displays it directly. The grid and the empty layout both
 * start invisible, so nothing shows until showFeed runs.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elderex.app.R;
import com.belrolio.util.TimeUtil;
import com.elderex.app.http_request.GlobalFeedFetchHelper;
import com.elderex.app.localcache.database.DbGlobalFeed;
import com.elderex.app.localcache.preference.SharedPrefTimeStamp1;
import com.elderex.app.model.GlobalFeedObject;
import com.elderex.app.ui.adapter.GlobalFeedGridAdapter;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.ViewUtil;

import java.util.ArrayList;

public class GlobalFeedFragment extends Fragment {
    private GridView feedGrid;
    private RelativeLayout emptyLayout;
    private ProgressDialog progressDialog;
    private GlobalFeedFetchHelper fetchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notif_global, container, false);

        feedGrid = (GridView) view.findViewById(R.id.notif_grid);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.notif_main_empty_layout);

        // The dialog is created once per view and shown or hidden by the fetch listener.
        progressDialog = ViewUtil.initProgressDialog(getHostActivity());
        progressDialog.setMessage(getString(R.string.process_loading));

        // The cast requires the host activity to be an AppCompatActivity, or it throws
        // ClassCastException.
        fetchHelper = new GlobalFeedFetchHelper((AppCompatActivity) getActivity(), createResponseListener());

        feedGrid.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);

        return view;
    }

    private GlobalFeedFetchHelper.INotifGlobalResponse createResponseListener(){
        GlobalFeedFetchHelper.INotifGlobalResponse out = new GlobalFeedFetchHelper.INotifGlobalResponse() {
            @Override
            public void onStartService() {
                ViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(ArrayList<GlobalFeedObject> gUserPtsList) {
                // The old rows are deleted before the new ones are added, so the table holds only
                // the latest response. The stamp is written last, so a failure while storing or
                // showing leaves it outdated and the next resume fetches again.
                DbGlobalFeed.deleteAllGlobalFeeds(getHostActivity());
                DbGlobalFeed.addGlobalFeed(gUserPtsList, getHostActivity());
                showFeed(gUserPtsList);

                SharedPrefTimeStamp1.initLongTimeValue(SharedPrefTimeStamp1.TimeStampKey1.GLOBAL_FEED_TS, TimeUtil.getCurrentTimeMs(), getHostActivity());
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObj) {
                // Errors are only reported: the grid keeps whatever it showed and the stamp is not
                // touched, so the next resume retries.
                ServiceUtil.handleError(errorObj, getActivity());
            }

            @Override
            public void onFinally() {
                ViewUtil.safeHideProgress(progressDialog);

            }
        };

        return out;
    }

    /**
     * Each call builds a new adapter, whose constructor runs its own icon-cache stamp check. The
     * empty layout stays invisible even when the list is empty.
     */
    private void showFeed(ArrayList<GlobalFeedObject> gUserPtsList){
        feedGrid.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        GlobalFeedGridAdapter adapter = new GlobalFeedGridAdapter(getHostActivity(), gUserPtsList);
        feedGrid.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so fetchHelper and the views exist here. The check
        // repeats on every resume, for example when returning from another screen.
        if (SharedPrefTimeStamp1.timeStampIsOutdated1(SharedPrefTimeStamp1.TimeStampKey1.GLOBAL_FEED_TS, getHostActivity())) {
            Log.d("globalfeed", "isoutdated");
            // The fetch is made for the signed-in user's id read from the stored user info.
            int userId = MyUtil.getUserInfoAll(getHostActivity()).getUserInfo().getUserId();
            fetchHelper.initStartTask(userId);
        }

        else {  //use the cached feed
            Log.d("globalfeed", "not outdated. Do cache");
            ArrayList<GlobalFeedObject> gUserPtsList = DbGlobalFeed.getAllGlobalFeeds(getHostActivity());
            showFeed(gUserPtsList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Activity getHostActivity(){
        return getActivity();
    }
}
