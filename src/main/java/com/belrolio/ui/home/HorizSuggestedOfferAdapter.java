/*
 * Shows a horizontal list of suggested offers, one row layout per OfferData item. Each bind fills
 * the row through OfferEntryViewUtil and attaches a SuggestedOfferClickListener. Tapping a row
 * opens a confirm popup, and its confirm action (OfferConfirmListener) starts an offer precheck
 * request whose callbacks come from buildClickResponse. Those callbacks show a loader while the
 * request runs, show an error dialog on failure, and on success open a tracking link. Rows appear
 * only after setDataList is given a list, because getItemCount reports 0 while the list is null.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.elderex.app.model.OfferData;
import com.belrolio.ui.entry_view_util.OfferEntryViewUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;

import java.util.ArrayList;

public class HorizSuggestedOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HorizSuggestedOfferAdapter.class.getSimpleName();

    /**
     * Raw list of OfferData items set by setDataList; null until then, which getItemCount treats
     * as an empty list.
     */
    private ArrayList dataList;
    /**
     * Package-visible so OfferConfirmListener can read it through the adapter when building the
     * click response.
     */
    Context context;

    /**
     * One constant, so its code is ordinal 0; getItemViewType returns only this code, and
     * onCreateViewHolder throws on any other.
     */
    private enum OfferViewType {
        SUGGESTED_OFFER,
        ;
        public int getCode() { return ordinal(); }
    }

    // ### Init #######

    public HorizSuggestedOfferAdapter(Context contextIn) {
        context = contextIn;
    }

    // ### Adapter functions #########

    private boolean matchesViewType(int viewType, OfferViewType offerViewTypeEnum) {
        return (viewType == offerViewTypeEnum.getCode());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (matchesViewType(viewType, OfferViewType.SUGGESTED_OFFER)) {
            // The layout id is resolved from its resource name at runtime rather than from a
            // generated constant.
            int layoutId = ResourceUtil.getLayoutIdFromString("offer_item_suggested", context);

            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new OfferViewHolder(itemView);
        } else {
            // Reached only if a view type other than SUGGESTED_OFFER's code arrives; the exception
            // stops the list instead of returning a null holder.
            final String msg = "error_unhandled_view_type " + viewType;
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each element is cast to OfferData, so any other element type throws ClassCastException
        // here.
        OfferData offerData = (OfferData) dataList.get(position);
        OfferViewHolder offerViewHolder = (OfferViewHolder) holder;

        if (matchesViewType(holder.getItemViewType(), OfferViewType.SUGGESTED_OFFER)) {
            OfferEntryViewUtil.initOfferView(offerViewHolder.offerView, offerData, context, false);
            // A new listener is set on every bind, so a recycled row always opens the offer it
            // currently shows.
            offerViewHolder.offerView.setOnClickListener(new SuggestedOfferClickListener(this, offerData, context));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return OfferViewType.SUGGESTED_OFFER.getCode();
    }

    @Override
    public int getItemCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    // ### private functions ###########

    static PrecheckOfferClickRequest.IRequestResponse buildClickResponse(OfferData offerData, Context context) {
        return new PrecheckOfferClickRequest.IRequestResponse() {

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, (Activity) context);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(context);
            }

            @Override
            public void onSuccess(PrecheckOfferClickRequest.ResponseInfo responseInfo) {
                String link = responseInfo.trackingLink;
                // The link from the precheck response wins; when it is null, the offer's own
                // trackingLink is opened instead.
                if (link != null) {
                    LibUtil.gotoLinkUrl(link, context);
                } else {
                    LibUtil.gotoLinkUrl(offerData.trackingLink, context);
                }
            }
        };
    }

    // ### Inner class #############

    private class OfferViewHolder extends RecyclerView.ViewHolder {
        public final View offerView;

        public OfferViewHolder(View view) {
            super(view);
            offerView = view;
        }
    }

    // ### Public functions ####

    public void setDataList(ArrayList<OfferData> dataList) {
        this.dataList = dataList;
    }

}
