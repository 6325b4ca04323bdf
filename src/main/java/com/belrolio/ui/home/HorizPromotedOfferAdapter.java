/*
 * Lays out promoted offers in a horizontal RecyclerView as columns of up to
 * categoryData.maxRowCount rows. onBindViewHolder maps each position to a column and row, sets
 * margins from that place, fills the card through OfferEntryViewUtil and wires its clicks.
 * onCreateViewHolder sizes each card by whether there is more than one column. A tap goes straight
 * to IClickResponse.onResponse. A long press starts the OfferLongClickListener,
 * LongPressMenuResponse and OfferRemoveResponse chain, which reaches back into this adapter's
 * clickResponse to report a removal. categoryData must be non-null before any holder is created or
 * bound.
 */
package com.belrolio.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.CategoryPromotedOfferDataHoriz;
import com.elderex.app.model.OfferData;
import com.belrolio.ui.entry_view_util.OfferEntryViewUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ResourceUtil;

import java.util.ArrayList;

public class HorizPromotedOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = HorizPromotedOfferAdapter.class.getSimpleName();

    /**
     * Raw list of OfferData; it stays null until setDataList, and getItemCount reads null as zero
     * items.
     */
    private ArrayList dataList;
    private Context context;

    private CategoryPromotedOfferDataHoriz categoryData;

    /**
     * Package-private so OfferRemoveResponse can reach it through the long-press chain.
     */
    IClickResponse clickResponse;

    public interface IClickResponse{
        void onResponse(OfferData offer);
        void onSuccessRemove(OfferData offer);
    }

    private enum  OfferViewType{
        OFFER;

        public int getValue() {
            return this.ordinal();
        }
    }

    private boolean matchesViewType(int viewType, OfferViewType matchViewType){
        return viewType == matchViewType.getValue();
    }

    private class OfferViewHolder extends RecyclerView.ViewHolder {
        final public View view;

        public OfferViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }


    public HorizPromotedOfferAdapter(CategoryPromotedOfferDataHoriz categoryData, Context context, IClickResponse clickResponse) {
        this.categoryData = categoryData;
        this.context = context;
        this.clickResponse = clickResponse;
    }

    @Override
    public int getItemCount() {
        if (dataList != null){
            return dataList.size();
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // at this moment we have only one
        return OfferViewType.OFFER.getValue();
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfferData offerData = (OfferData) dataList.get(position);

        final Context context = this.context;

        // A maxRowCount of zero or below is treated as 1, which also keeps the division and modulo
        // below away from zero.
        int maxRowCount = categoryData.maxRowCount > 0 ? categoryData.maxRowCount : 1;

        int mColumns;
        {
            int itemCount = dataList.size();
            int itemShow = maxRowCount;
            double columnFraction = (itemCount / (float)itemShow);
            mColumns = (int)Math.ceil(columnFraction); // 1.1 == 2
        }

        int columns = mColumns;
        // Positions fill a column top to bottom before moving to the next. With maxRowCount 2 and
        // 5 offers there are 3 columns, and position 3 sits in column 1, row 1.
        int column = position / maxRowCount;
        int row = position % maxRowCount;

        {
            // set margin for each offer view
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            Resources resources = context.getResources();
            final int generalPadding = resources.getDimensionPixelSize(resources.getIdentifier("page_generic_padding", "dimen", context.getPackageName()));
            final int spaceBetweenItem = resources.getDimensionPixelSize(resources.getIdentifier("spacing_between_horiz_item", "dimen", context.getPackageName()));
            final int verticalSpacing = resources.getDimensionPixelSize(resources.getIdentifier("promoted_offers_vertical_spacing", "dimen", context.getPackageName()));

            // Only rows after the first in a column get promoted_offers_vertical_spacing above
            // them.
            if (row == 0){
                layoutParams.topMargin = 0;
            }
            else {
                layoutParams.topMargin = verticalSpacing;
            }

            // A single column gets page padding on both sides.
            boolean hasVerticalScreens = columns == 1;
            if (hasVerticalScreens){
                if (layoutParams != null) {
                    layoutParams.leftMargin = generalPadding;
                    layoutParams.rightMargin = generalPadding;
                }
            }
            else{
                if (layoutParams != null) {
                    boolean isFirstArticle = column == 0;
                    // After the decrement, columns holds the last column's index. For 3 columns,
                    // column 0 gets page padding on the left and item spacing on the right, column
                    // 1 gets spacing on the right only, and column 2 gets page padding on the
                    // right only.
                    columns--;
                    boolean isLastColumn = column == columns;

                    if (isFirstArticle){
                        layoutParams.leftMargin = generalPadding;
                        layoutParams.rightMargin = spaceBetweenItem;
                    }
                    else{
                        if (isLastColumn){
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = generalPadding;
                        }
                        else{
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = spaceBetweenItem;
                        }
                    }
                }
            }

            // Set on every bind because recycled holders keep margins from their earlier position.
            holder.itemView.setLayoutParams(layoutParams);
        }

        int viewType = holder.getItemViewType();
        OfferViewHolder offerViewHolder = (OfferViewHolder)holder;

        if (matchesViewType(viewType, OfferViewType.OFFER)){
            View offerView = offerViewHolder.view;
            // OfferEntryViewUtil fills the card content. The listeners below capture this
            // offerData, so a rebound card reports its new offer.
            OfferEntryViewUtil.initOfferView(offerView, offerData, context, true);

            offerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickResponse.onResponse(offerData);

                }
            });

            // A long press builds a listener holding this adapter, the context and the offer,
            // which starts the menu and removal chain.
            offerView.setOnLongClickListener(new OfferLongClickListener(this, context, offerData));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = this.context;

        int layoutIdString = -1;

        if (viewType == OfferViewType.OFFER.getValue()){
            String layoutFileName = "offer_item_promoted";

            final int screenWidth = DeviceUtil.getScreenWidth(context);

            layoutIdString = ResourceUtil.getLayoutIdFromString(layoutFileName, context);
            View viewRef = LayoutInflater.from(parent.getContext()).inflate(layoutIdString, parent, false);

            // Uses the same column count as binding; any count other than 1 gives the narrow card.
            boolean hasHorizScrolling;
            {
                int itemCount = dataList != null ? dataList.size() : 0;
                int columnTotal = categoryData.maxRowCount > 0 ? categoryData.maxRowCount : 1;
                int columnFraction = (int) Math.ceil(itemCount / (float)columnTotal); // 1.1 == 2
                hasHorizScrolling = columnFraction != 1;
            }

            {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) viewRef.getLayoutParams();

                if (hasHorizScrolling) {
                    // Narrow cards are 85% of the screen width, so 720 px gives 612; with one
                    // column the card fills the parent. The width is fixed when the holder is
                    // created and kept across rebinds.
                    layoutParams.width = Math.round(screenWidth * 0.85f);
                    layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
                }

                viewRef.setLayoutParams(layoutParams);
            }

            return new OfferViewHolder(viewRef);
        }

        // Reached only for a view type other than OFFER.
        String message = "error_unhandled_view_type " + viewType;
        Log.e(TAG, message);
        throw new RuntimeException(message);
    }

    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Replaces the reference only; RecyclerView is not notified here.
     */
    public void setDataList(ArrayList<OfferData> dataList) {
        this.dataList = dataList;
    }
}
