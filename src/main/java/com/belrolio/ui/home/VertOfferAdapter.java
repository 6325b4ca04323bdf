/*
 * Adapter for the home page's offers and native surveys in a nested vertical list that can be
 * narrowed to one tag. setDataList keeps the usable entries in fullDataList, and startFiltering
 * rebuilds filteredDataList, which the count, type and bind calls read. Each change notifies the
 * RecyclerView, and startFiltering also reports the new offer count to the host. Taps go out
 * through IResponseVertAdapter: surveys to showNativeSurvey2, and confirmed offers to the
 * precheck. Successful removals go to refreshHomeWall.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.R;
import com.belrolio.core.LibDefines;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.model.CPXNativeData;
import com.belrolio.model.HomeData;
import com.belrolio.model.InBrainNativeData;
import com.belrolio.ui.entry_view_util.CPXEntryViewUtil;
import com.belrolio.ui.entry_view_util.InBrainNativeEntryViewUtil;
import com.belrolio.ui.entry_view_util.OfferEntryViewUtil;
import com.belrolio.util.HomeUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;
import com.elderex.app.model.OfferData;

import java.util.ArrayList;

/**
 * The offers of the home page in a list of their own, nested in the offer category row (the
 * nested offer recycler mode). Filtering by a tag id keeps the offers with that tag.
 */
public class VertOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host callbacks: opening a CPX or InBrain survey, the offer count after filtering, and a
     * reload of the home wall after a removal.
     */
    public interface IResponseVertAdapter {
        void showNativeSurvey2(InBrainNativeData inBrainNativeData, CPXNativeData cpxNativeData);

        void notifyFilteredSize(int filteredSize);

        void refreshHomeWall(boolean bForceReloadEntryList);
    }

    private final Activity activity;
    private final IResponseVertAdapter response;
    /**
     * filteredDataList is either the same object as fullDataList when no tag is set, or a new list
     * built by startFiltering.
     */
    private ArrayList<HomeData> fullDataList = new ArrayList<HomeData>();
    private ArrayList<HomeData> filteredDataList = new ArrayList<HomeData>();

    public VertOfferAdapter(Activity activity, IResponseVertAdapter response) {
        this.activity = activity;
        this.response = response;
    }

    /**
     * Keeps the offers and native surveys of the list; the filter starts empty.
     */
    public void setDataList(ArrayList<HomeData> dataList) {
        fullDataList = new ArrayList<HomeData>();
        for (HomeData homeData : dataList) {
            // Entries with none of offer, CPX or InBrain data (a MinoLin entry, for example) are
            // dropped, since onBindViewHolder handles only those three.
            if (homeData.mOfferData != null || homeData.mCPXNativeData != null || homeData.mInBrainNativeData != null) {
                fullDataList.add(homeData);
            }
        }
        // Replacing the data clears any tag filter until startFiltering runs again.
        filteredDataList = fullDataList;
        notifyDataSetChanged();
    }

    /**
     * An empty tag id shows every entry; otherwise only the offers with that tag.
     */
    public void startFiltering(boolean bDisableAnimation, String tagId) {
        // Example: offer1 (tags A, B), offer2 (tag B), offer3 (tag A) and one CPX survey; tag "A"
        // keeps offer1 and offer3, while null or "" keeps all four entries.
        if (tagId == null || tagId.isEmpty()) {
            filteredDataList = fullDataList;
        } else {
            filteredDataList = new ArrayList<HomeData>();
            for (HomeData homeData : fullDataList) {
                // Native surveys never pass a tag filter, because HomeUtil.checkIsOffer is
                // required before the tag is checked.
                if (HomeUtil.checkIsOffer(homeData) && HomeUtil.checkFoundTag(tagId, homeData.getTagIdList())) {
                    filteredDataList.add(homeData);
                }
            }
        }
        notifyDataSetChanged();
        // The reported size comes from HomeUtil.findOfferDataCount over the filtered list rather
        // than from getItemCount, and it is sent after the notify.
        response.notifyFilteredSize(HomeUtil.findOfferDataCount(filteredDataList));
    }

    @Override
    public int getItemCount() {
        return filteredDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks an offer and 1 a CPX or InBrain survey; both survey kinds use survey_item_cpx.
        return filteredDataList.get(position).mOfferData != null ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == 0 ? R.layout.offer_item : R.layout.survey_item_cpx;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HomeData homeData = filteredDataList.get(position);
        View view = holder.itemView;
        if (homeData.mOfferData != null) {
            final OfferData offer = homeData.mOfferData;
            OfferEntryViewUtil.initOfferView(view, offer, activity, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the full offer page, a remove callback is given here; a successful
                    // removal asks the host to reload the wall with bForceReloadEntryList true.
                    OfferConfirmDialogUtil.showOfferSelectPopup(offer, activity, true, new OfferConfirmDialogUtil.IOfferResponse() {
                        @Override
                        public void onClick() {
                            PrecheckOfferClickRequest.startPrecheckOffer(offer, GlobalVar.sSelectedOfferTagId,
                                    LibDefines.ClickSource.HOME_PAGE, activity, HomeAdapter.createPrecheckOfferResponse(offer, activity));
                        }
                    }, new OfferConfirmDialogUtil.IRemoveResponse() {
                        @Override
                        public void onSuccessRemove() {
                            response.refreshHomeWall(true);
                        }
                    });
                }
            });
            return;
        }
        if (homeData.mCPXNativeData != null) {
            CPXEntryViewUtil.initCPXViewClient(view, homeData.mCPXNativeData, null, activity);
        } else {
            InBrainNativeEntryViewUtil.initInBrainView(view, homeData.mInBrainNativeData, null, activity);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No precheck runs here; both native fields are passed to the host as they are.
                response.showNativeSurvey2(homeData.mInBrainNativeData, homeData.mCPXNativeData);
            }
        });
    }
}
