/*
 * Lists BuzzAd native ads in a RecyclerView. The rows come from the local DbBuzzAd store, which is
 * refreshed from the network when the static lastFetchTime is stale. onCreateView builds the
 * views, a progress dialog, the request object and an empty adapter. onResume then either starts a
 * fetch or redraws the stored rows. A successful fetch saves the new entries, reloads every row
 * and records the fetch time, while a failed fetch redraws the cached rows. The adapter binds each
 * row's NativeAd to a NativeAdView, and a participation event resets lastFetchTime to 0 so that
 * the next resume fetches again.
 */
package com.elderex.app.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.http_request.BuzzAdRequest;
import com.elderex.app.localcache.database.DbBuzzAd;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.BuzzAdData;
import com.elderex.app.sdk.BuzzAdNativeUtil;
import com.elderex.app.util.ViewUtil;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.TimeUtil;

import java.util.ArrayList;

public class BuzzAdFragment extends Fragment {

    private ProgressDialog progressDialog;
    private BuzzAdAdapter adapter;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private BuzzAdRequest buzzAdRequest;

    /**
     * These strings are static, so they are shared by every instance. onCreateView sets them, and
     * the fetch callbacks and onResume read them.
     */
    private static String emptyTitle;
    private static String emptyMessage;
    /**
     * This timestamp is static, so it lasts when the fragment is recreated. It is 0 before the
     * first successful fetch.
     */
    private static long lastFetchTime = 0;

    /**
     * newList must not be null. A non-empty list shows the recycler and hides the empty layout. An
     * empty list does the reverse and fills in the title and message only when both strings are
     * non-null.
     */
    private void updateList(final ArrayList<BuzzAdData> newList, final String emptyTitleString,
                            final String emptyMessageString, final AppCompatActivity activity){
        if (newList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            //show message
            if (emptyTitleString != null && emptyMessageString != null) {
                TextView titleView = (TextView) emptyLayout.findViewById(R.id.generic_empty_title);
                titleView.setText(emptyTitleString);
                TextView msgView = (TextView) emptyLayout.findViewById(R.id.generic_empty_msg);
                msgView.setText(emptyMessageString);
            }
        }

        Drawable dividerDrawable = ViewUtil.getImageDrawable(R.drawable.divider_line, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        // The divider is added only while the recycler has no decorations, because updateList runs
        // on every resume and would otherwise stack a divider line per call.
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                    layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(dividerDrawable);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
        recyclerView.setLayoutManager(layoutManager);
        // Only the list reference is swapped and no notify call is made, so setting the adapter
        // again is what makes the recycler rebind every row from the new list.
        adapter.setDataList(newList);
        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(adapter);
    }

    /**
     * The progress dialog is hidden on both success and failure; a failure shows the cached rows
     * and leaves lastFetchTime unchanged, so the next resume tries again.
     */
    private BuzzAdRequest.IBuzzAdResponse createResponseCallback(){
        // A new callback object is made for each fetch, and it reaches the fragment's current
        // views through BuzzAdFragment.this.
        return new BuzzAdRequest.IBuzzAdResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onFail(String errorMessage) {
                ProgViewUtil.safeHideProgress(progressDialog);
                // getActivity returns null once the fragment is detached. In that case the redraw
                // is skipped, but the dialog has already been hidden.
                AppCompatActivity activity = (AppCompatActivity)getActivity();
                if (activity != null) {
                    BuzzAdFragment.this.updateList(DbBuzzAd.getAllData(), emptyTitle, emptyMessage, activity);
                }
            }

            @Override
            public void onSuccess(BuzzAdRequest.BuzzAdResponseInfo info) {
                ProgViewUtil.safeHideProgress(progressDialog);
                AppCompatActivity activity = (AppCompatActivity)getActivity();

                // The entries are saved and the fetch time is recorded even when the fragment is
                // detached, so the next resume can show the saved rows without fetching.
                DbBuzzAd.saveEntries(info.buzzAdList);
                ArrayList<BuzzAdData> allDatas = DbBuzzAd.getAllData();
                if (activity != null) {
                    BuzzAdFragment.this.updateList(allDatas, emptyTitle, emptyMessage, activity);
                }
                // This success time restarts the one-minute window that onResume checks.
                BuzzAdFragment.lastFetchTime = TimeUtil.getCurrentTimeMs();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_fragment, container, false);

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity)getActivity();

        // The static empty-state texts are set again on every view creation, before any fetch
        // callback can read them.
        emptyTitle = "No offers";
        emptyMessage = "There are currently no ads";

        recyclerView = view.findViewById(R.id.generic_recycler);

        emptyLayout = view.findViewById(R.id.emptylayout_id);
        // The empty layout stays hidden until the first updateList decides which view to show.
        emptyLayout.setVisibility(View.GONE);

        progressDialog = ProgViewUtil.initProgressDialog(activity);
        buzzAdRequest = new BuzzAdRequest();

        // The adapter starts with an empty list. It keeps the activity as the context for loading
        // icons.
        adapter = new BuzzAdAdapter(activity, new ArrayList<BuzzAdData>());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity)getActivity();

        // The stored rows are read on every resume, but they are used only on the no-fetch path.
        ArrayList<BuzzAdData> dbData = DbBuzzAd.getAllData();
        // The window is 1 * 60 * 1000 = 60000 ms. Because lastFetchTime is 0 on the first resume
        // and after a participation event, those resumes go to the fetch path.
        if(TimeUtil.timeStampIsOutdated(1 * 60 * 1000L, BuzzAdFragment.lastFetchTime)) {
            SharedPrefJson.getUserInfo(activity);
            buzzAdRequest.fetchBuzzAds(createResponseCallback(), activity);
        } else {
            // When no fetch is made, the list is redrawn from the local store without any network
            // call.
            updateList(dbData, emptyTitle, emptyMessage, activity);
        }
    }

    /**
     * setDataList replaces the adapter's list. Each row's root view is used as a RelativeLayout
     * that contains a NativeAdView.
     */
    public static class BuzzAdAdapter extends RecyclerView.Adapter<BuzzAdAdapter.BuzzAdViewHolder> {

        private final static String TAG = "BuzzAdAdapter";

        static class BuzzAdViewHolder extends RecyclerView.ViewHolder {

            public final RelativeLayout container;

            public BuzzAdViewHolder(View view) {
                super(view);
                // The root of buzzad_item must be a RelativeLayout, or this cast throws
                // ClassCastException.
                this.container = (RelativeLayout)view;
            }
        }

        private static int layoutId = R.layout.buzzad_item;

        private Context context;
        private ArrayList<BuzzAdData> items;

        public BuzzAdAdapter(Context context, ArrayList<BuzzAdData> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return this.items == null ? 0 : this.items.size();
        }

        public void setDataList(ArrayList<BuzzAdData> items){
            this.items = items;
        }

        /**
         * Each callback only logs, except onParticipated, which also changes the fetch timer.
         */
        private NativeAdView.OnNativeAdEventListener createEventListener(){
            return new NativeAdView.OnNativeAdEventListener() {

                @Override
                public void onRewardRequested(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd) {
                    Log.d(TAG, "onRewardRequested");
                }

                @Override
                public void onRewarded(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd,
                                       @Nullable RewardResult rewardResult) {
                    Log.d(TAG, "onRewarded " + String.valueOf(rewardResult));
                }

                @Override
                public void onImpressed(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd) {
                    Log.d(TAG, "onImpressed");
                }

                @Override
                public void onClicked(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd) {
                    Log.d(TAG, "onClicked");
                }

                @Override
                public void onParticipated(@NonNull NativeAdView adView, @NonNull NativeAd nativeAd) {
                    Log.d(TAG, "onParticipated " + nativeAd.isParticipated());
                    // Resetting the time to 0 makes the next onResume fetch fresh data, so the
                    // participated ad is reloaded from the server.
                    BuzzAdFragment.lastFetchTime = 0;
                }
            };
        }

        @Override
        public void onBindViewHolder(BuzzAdAdapter.BuzzAdViewHolder holder, int index) {
            // The row is made visible on every bind, whatever state a recycled holder had before.
            holder.container.setVisibility(View.VISIBLE);
            BuzzAdData buzzData = this.items.get(index);
            NativeAdView nativeAdView = holder.container.findViewById(R.id.native_ad_view);
            NativeAd nativeAd = buzzData.nativeAd;

            Log.d(TAG, index + "------------------ BEGIN ----------------");
            Log.d(TAG, index + " isClicked " + nativeAd.isClicked());
            Log.d(TAG, index + " isActionType " + nativeAd.getAd().isActionType());
            Log.d(TAG, index + " availableReward " + nativeAd.getAvailableReward());
            Log.d(TAG, index + " adReward " + nativeAd.getAd().getReward() + ", " + nativeAd.getAd().getLandingReward() + ", " + nativeAd.getAd().getActionReward());
            Log.d(TAG, index + " adRewardStatus " + nativeAd.getAd().getRewardStatus());
            Log.d(TAG, index + " isParticipated " + nativeAd.isParticipated());
            Log.d(TAG, index + " callToAction " + nativeAd.getAd().getCallToAction());
            Log.d(TAG, index + "------------------ END ----------------");

            Ad ad = nativeAd.getAd();

            if(ad.getCreative() != null) {
                ad.getCreative().getType();
            }

            final RelativeLayout ctaContainer = nativeAdView.findViewById(R.id.buzz_custom_cta_view);
            final RelativeLayout pointsContainer = nativeAdView.findViewById(R.id.buzzad_points_container);

            // Only one of three cases applies. If the reward was received or the user already took
            // part, both overlays are hidden. If the reward is positive, the points are shown: a
            // reward of 50 shows "50". Otherwise both overlays are hidden.
            if (ad.getRewardStatus() == Ad.RewardStatus.RECEIVED || nativeAd.isParticipated()) {
                ctaContainer.setVisibility(View.GONE);
                pointsContainer.setVisibility(View.GONE);
            } else if (ad.getReward() > 0) {
                pointsContainer.setVisibility(View.VISIBLE);
                TextView pointsView = nativeAdView.findViewById(R.id.buzzad_points);
                pointsView.setText(String.valueOf(ad.getReward()));
                ctaContainer.setVisibility(View.GONE);
                // The call-to-action text is filled in even though its container is hidden in
                // every branch.
                TextView textView = ctaContainer.findViewById(R.id.call_to_action_text);
                textView.setText(nativeAd.getAd().getCallToAction());
            } else {
                ctaContainer.setVisibility(View.GONE);
                pointsContainer.setVisibility(View.GONE);
            }



            // The media view gets the ad's creative and a video listener from BuzzAdNativeUtil.
            MediaView mediaView = nativeAdView.findViewById(R.id.buzz_media_view);

            mediaView.setCreative(ad.getCreative());
            mediaView.setVideoEventListener(BuzzAdNativeUtil.initVideoEventListener());

            TextView titleView = nativeAdView.findViewById(R.id.buzz_text_title);
            titleView.setText(ad.getTitle());

            ImageView iconView = nativeAdView.findViewById(R.id.buzz_image_icon);
            // The icon is loaded from its URL into the image view through ImageUtil.
            ImageUtil.displayImage1(ad.getIconUrl(), iconView, 0, context);

            TextView descView = nativeAdView.findViewById(R.id.buzz_text_description);
            descView.setText(ad.getDescription());

            // The row's root layout is the only view registered as clickable for the ad.
            ArrayList<View> nativeAdClickableViews = new ArrayList<>();
            nativeAdClickableViews.add(holder.container);
            nativeAdView.setClickableViews(nativeAdClickableViews);

            // The media view and the native ad are attached after every child view has been filled
            // in.
            nativeAdView.setMediaView(mediaView);
            nativeAdView.setNativeAd(nativeAd);
            // A recycled holder keeps the listener of its first bind, so events from one view are
            // logged once.
            if (nativeAdView.getTag(R.id.native_ad_view) == null) {
                nativeAdView.setTag(R.id.native_ad_view, Boolean.TRUE);
                nativeAdView.addOnNativeAdEventListener(createEventListener());
            }

        }

        @Override
        public BuzzAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent so it gets the parent's layout params, but it
            // is not attached, because the RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(BuzzAdAdapter.layoutId, parent, false);
            return new BuzzAdViewHolder(view);
        }
    }

}
