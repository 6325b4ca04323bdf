/*
 * Lists locations in a RecyclerView, using the DbInMarketLocation table as the data that is shown
 * and a server request to refresh that table. onResume fetches when TimeUtil.timeStampIsOutdated
 * rejects lastFetchTs against a 60000 window, and otherwise shows the stored rows. After a fetch,
 * a success saves the response rows, reads the whole table back, shows it and stamps the time. A
 * failure shows the stored rows unchanged. InMarketAdapter binds each row, and a tap stores the
 * location in InMarketProductFragment before opening the products fragment through
 * ContainerLibActivity. onCreateView must run before onResume, since it creates the views,
 * adapter, dialog and request.
 */
package com.elderex.app.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.http_request.InMarketLocationRequest;
import com.elderex.app.localcache.database.DbInMarketLocation;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.util.ViewUtil;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.InMarketLocationData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.TimeUtil;

import java.util.ArrayList;

public class InMarketLocationFragment extends Fragment {

    // ---- Private Fields

    private InMarketLocationRequest request;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private InMarketAdapter adapter;
    /**
     * Created in onCreateView; the listener's start and finish callbacks show and hide it.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled from string resources in onCreateView and passed through showList for the empty
     * panel.
     */
    private static String emptyTitle, emptyMsg;
    /**
     * Static, so it survives recreation of the fragment and is shared by all instances; only
     * onSuccess advances it.
     */
    private static long lastFetchTs = 0;

    // ---- Private Methods

    private void showList(ArrayList inmarketList, String emptyTitle, String emptyMsg, AppCompatActivity activity) {
        // Shows the RecyclerView for a non-empty list or the empty panel for an empty one; the
        // list must be non-null, since its size is read.
        if (inmarketList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // If either text is null, the panel keeps the text from its layout.
            if (emptyTitle != null && emptyMsg != null) {
                TextView titleView = (TextView)emptyLayout.findViewById(R.id.generic_empty_title);
                TextView msgView = (TextView)emptyLayout.findViewById(R.id.generic_empty_msg);

                titleView.setText(emptyTitle);
                msgView.setText(emptyMsg);
            }
        }

        Drawable divDrawable = ViewUtil.getImageDrawable(R.drawable.divider_line, activity);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);

        // divider
        if (recyclerView.getItemDecorationCount() == 0) {
            // The decoration is added only when none exists, so repeated resumes do not stack
            // dividers.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, ((LinearLayoutManager) mLayoutManager).getOrientation());
            dividerItemDecoration.setDrawable(divDrawable);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // A new layout manager is set on each call, replacing the one from the previous call.
        recyclerView.setLayoutManager(mLayoutManager);
        // The same adapter is reused; setDataList only swaps the reference, and setting the
        // adapter again makes the RecyclerView lay out its rows from the new list.
        adapter.setDataList(inmarketList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A fresh listener per fetch; its callbacks may arrive after the fragment has left its
     * activity, hence the null checks.
     */
    private InMarketLocationRequest.IRequestResponse buildResponseListener() {
        return new InMarketLocationRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);

            }

            @Override
            public void onSuccess(final InMarketLocationRequest.ResponseInfo response) {
                ProgViewUtil.safeHideProgress(progressDialog);
                // getActivity may be null if the fragment was detached before the response came
                // back.
                AppCompatActivity activity = (AppCompatActivity)getActivity();

                // save
                DbInMarketLocation.saveEntries(response.locList);

                // reload data
                ArrayList<InMarketLocationData> locList = DbInMarketLocation.getAllInMarketLocations();

                // show content
                if (activity != null) {
                    showList(locList, emptyTitle, emptyMsg, activity);
                }
                // Stamped even when the activity was null, so the saved rows are reused on the
                // next resume within the window.
                lastFetchTs = TimeUtil.getCurrentTimeMs();
            }

            @Override
            public void onFail(String errMsg) {
                // On failure the cached rows from the local database are shown instead.
                ProgViewUtil.safeHideProgress(progressDialog);
                // Failure leaves lastFetchTs unchanged, so the next resume tries the server again
                // under the same test.
                AppCompatActivity activity = (AppCompatActivity)getActivity();
                if (activity != null) {
                    showList(DbInMarketLocation.getAllInMarketLocations(), emptyTitle, emptyMsg, activity);
                }
            }
        };
    }


    // ---- Overridden Function

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared generic layout without attaching it; the fragment manager adds it to
        // the container.
        View v = inflater.inflate(R.layout.generic_fragment, container, false);
        AppCompatActivity activity = (AppCompatActivity)getActivity();

        // The activity is assumed present at this point, since getString is called on it directly.
        emptyTitle = activity.getString(R.string.inmarket_empty_title);
        emptyMsg = activity.getString(R.string.inmarket_empty_msg);
        recyclerView = (RecyclerView) v.findViewById(R.id.generic_recycler);
        emptyLayout = (RelativeLayout) v.findViewById(R.id.emptylayout_id);

        emptyLayout.setVisibility(View.GONE);

        // The dialog is created before any request so that onStartService has one to show.
        progressDialog = ProgViewUtil.initProgressDialog(activity);
        request = new InMarketLocationRequest();
        // Starts with an empty list; showList replaces it once data is known.
        adapter = new InMarketAdapter(activity, new ArrayList<InMarketLocationData>());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity)getActivity();

        // get inmarketlist
        final ArrayList<InMarketLocationData> inmarketList = DbInMarketLocation.getAllInMarketLocations();

        // Example: at first launch lastFetchTs is 0, so the server is asked; the stored rows read
        // above are used only in the else branch.
        if (TimeUtil.timeStampIsOutdated(60000, lastFetchTs)) {
            // fetch from server
            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
            // User info read from shared preferences goes with the request, together with a new
            // listener and the activity as context.
            request.fetchScanLocations(userInfo, buildResponseListener(), activity);
        }
        else {
            // use cached data
            showList(inmarketList, emptyTitle, emptyMsg, activity);
        }
    }

    /**
     * Adapter for InMarket locations
     */
    public static class InMarketAdapter extends RecyclerView.Adapter<InMarketAdapter.InMarketItemHolder> {

        /**
         * Raw list whose elements onBindViewHolder casts to InMarketLocationData.
         */
        private ArrayList dataList;
        /**
         * Static layout id shared by every adapter instance.
         */
        private static int layoutId = R.layout.inmarket_item_location;
        private Context context;

        /**
         * The context is kept for image loading and for starting the products screen.
         */
        public InMarketAdapter(Context context, ArrayList<InMarketLocationData> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public InMarketItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching them, as RecyclerView requires.
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new InMarketItemHolder(v);
        }

        @Override
        public void onBindViewHolder(final InMarketItemHolder holder, int position) {
            // initialize holder container to be visible
            holder.container.setVisibility(View.VISIBLE);

            // populate holder items
            final InMarketLocationData location = (InMarketLocationData)dataList.get(position);
            // The cast above needs every element to be InMarketLocationData; the icon falls back
            // to icon_default.
            ImageUtil.displayImage1(location.iconUrl, holder.iconView, R.drawable.icon_default, context);
            holder.titleView.setText(location.placeName);
            holder.subtitleView.setText(location.address);

            // interactions
            LibUtil.enableButton(holder.container, new View.OnClickListener() {
                // Stores the tapped location statically in InMarketProductFragment before launch,
                // because that fragment reads it in onResume; a different location object also
                // resets its fetch stamp.
                @Override
                public void onClick(View v) {
                    // launch inmarket-products
                    InMarketProductFragment.settLocationData(location);
                    ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.INMARKET_PRODUCTS, context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of failing.
            return dataList == null ? 0 : dataList.size();
        }

        public void setDataList(ArrayList<InMarketLocationData> dataList) {
            // Only swaps the reference; showList calls setAdapter afterwards to redraw.
            this.dataList = dataList;
        }


        /**
         * View holder for a location item
         */
        static class InMarketItemHolder extends RecyclerView.ViewHolder {
            public final RelativeLayout container;
            public final ImageView iconView;
            public final TextView titleView;
            public final TextView subtitleView;

            public InMarketItemHolder(View v) {
                super(v);

                // types
                container = (RelativeLayout) v;
                // The inflated item root must be a RelativeLayout, as the cast above requires.
                iconView = (ImageView) container.findViewById(R.id.inmarket_icon);
                titleView = (TextView) container.findViewById(R.id.inmarket_title);
                subtitleView = (TextView) container.findViewById(R.id.inmarket_subtitle);
            }
        }
    }
}
