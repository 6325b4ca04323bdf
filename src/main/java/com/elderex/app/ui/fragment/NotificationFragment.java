/*
 * Shows stored notifications in a grid, or an empty-state layout when there are none. Each resume
 * either fetches from the server through NotificationRequest or, when the last fetch is recent,
 * redraws from the local DbNotification store. A successful fetch writes the response into that
 * store, reads the whole stored list back, stamps the fetch time and hands the list to
 * showEntries. The fetch time is static, so every instance of the fragment shares it for the life
 * of the process.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.elderex.app.http_request.NotificationRequest;
import com.elderex.app.localcache.database.DbNotification;
import com.elderex.app.model.NotifMsg;
import com.elderex.app.ui.adapter.NotificationGridAdapter;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

public class NotificationFragment extends Fragment {
    private GridView gridView;
    private ProgressDialog progressDialog;
    private RelativeLayout emptyLayout;
    private NotificationRequest notificationRequest;
    /**
     * Starts at 0 and is set only in onSuccess, so after a failed fetch the next resume is judged
     * against the previous value.
     */
    private static long lastFetchTimeMs = 0;

    private Activity getHostActivity() {
        return getActivity();
    }

    /**
     * A new callback is built for each fetch; the progress dialog is shown on start and hidden in
     * onFinally whether onSuccess or onError ran.
     */
    private NotificationRequest.IRequestResponse createRequestResponse(){
        return new NotificationRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObj) {
                ErrorDialogUtil.showErrorDialog2(errorObj,getActivity());
            }

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onSuccess(NotificationRequest.ResponseInfo responseInfo) {
                DbNotification.saveEntries(responseInfo.mGNotificationList, getActivity());
                // The grid is filled from the database read-back, not the raw response list, so it
                // shows everything stored rather than only what this response carried.
                ArrayList<NotifMsg> notifMsgList = DbNotification.getAllEntries(getActivity());
                lastFetchTimeMs = TimeUtil.getCurrentTimeMs();
                showEntries(notifMsgList);
            }
        };
    }

    /**
     * Expects a non-null list; an empty one hides the grid and reveals the empty notice, otherwise
     * a new adapter is built over the list on every call.
     */
    private void showEntries(ArrayList<NotifMsg> entries){
        if (entries.size() == 0){ //show the 'no data' notice
            gridView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
            if(gridView != null){
                NotificationGridAdapter adapter = new NotificationGridAdapter(getActivity(),entries);
                gridView.setAdapter(adapter);
            }
        }
    }

    /**
     * Runs from onResume, after onCreateView has created notificationRequest and the views; a
     * recent lastFetchTimeMs means the cached entries are drawn with no request sent.
     */
    public void handleOnResume(){
        //refetch only if the last fetch is outdated, else show the cached entries
        boolean bOutDated = TimeUtil.timeStampIsOutdated(5000L, lastFetchTimeMs);
        ArrayList<NotifMsg> notifMsgList = DbNotification.getAllEntries(getActivity());
        if (bOutDated){
            notificationRequest.startFetchNotifications(createRequestResponse(),getActivity());
        } else {
            showEntries(notifMsgList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View urlView = inflater.inflate(R.layout.fragment_notification, container, false);
        gridView = (GridView)urlView.findViewById(R.id.notif_grid);
        emptyLayout = (RelativeLayout)urlView.findViewById(R.id.notif_main_empty_layout);
        progressDialog = ProgViewUtil.initProgressDialog(getHostActivity());
        progressDialog.setMessage(getString(R.string.process_loading));
        notificationRequest = new NotificationRequest();
        // Both start hidden so neither the grid nor the empty notice shows before showEntries
        // picks one.
        gridView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        return urlView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }
}
