/*
 * Adapter for a horizontal row of offers from one tag section. Each item is inflated from the
 * layout found by the name "offer_item_promoted" and filled by OfferEntryViewUtil. The host
 * supplies the list through setDataList and receives events through IClickResponse: onResponse on
 * a tap, and onSuccessRemove once OfferConfirmDialogUtil reports a removal. A long press opens the
 * LongPressMenuDialogUtil menu, and the chosen entry id selects sharing or removing.
 */
package com.belrolio.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.ui.entry_view_util.OfferEntryViewUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.utils_dialog.LongPressMenuDialogUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;
import com.elderex.app.model.OfferData;

import java.util.ArrayList;

/**
 * The offers of one tag section, side by side. A tap reports the offer; a long press opens the
 * share and remove menu, and a removal the server accepted is reported too.
 */
public class HorizTaggedOfferSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks to the hosting screen; both receive the OfferData bound to the item that was acted
     * on.
     */
    public interface IClickResponse {
        void onResponse(OfferData offerData);

        void onSuccessRemove(OfferData offer);
    }

    private final Context context;
    private final IClickResponse clickResponse;
    private ArrayList<OfferData> dataList;

    public HorizTaggedOfferSectionAdapter(Context context, IClickResponse clickResponse) {
        this.context = context;
        this.clickResponse = clickResponse;
    }

    /**
     * Keeps the given list reference without notifying, so the caller must call
     * notifyDataSetChanged after replacing it; null is allowed and shows no items.
     */
    public void setDataList(ArrayList<OfferData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout id is resolved by name through ResourceUtil each time a holder is created,
        // not through R.
        int layoutId = ResourceUtil.getLayoutIdFromString("offer_item_promoted", context);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Final, so the listeners below act on the offer bound at this position even though the
        // holder is reused later.
        final OfferData offerData = dataList.get(position);
        View offerView = holder.itemView;
        OfferEntryViewUtil.initOfferView(offerView, offerData, context, false);
        offerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickResponse.onResponse(offerData);
            }
        });
        offerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LongPressMenuDialogUtil.showMenuOffer(context, new LongPressMenuDialogUtil.IResponse() {
                    @Override
                    public void onClick(LongPressMenuDialogUtil.MenuChoiceData menuChoiceData) {
                        // Only these two ids are handled; any other menu entry does nothing.
                        if (menuChoiceData.entryId.equals("shared_id")) {
                            OfferConfirmDialogUtil.handleShare(offerData, context);
                        } else if (menuChoiceData.entryId.equals("remove_offer_id")) {
                            OfferConfirmDialogUtil.handleOfferRemove(offerData, context, new OfferConfirmDialogUtil.IRemoveResponse() {
                                @Override
                                public void onSuccessRemove() {
                                    // Reached only through OfferConfirmDialogUtil's success
                                    // callback, so the host hears of a removal only when that
                                    // callback fires.
                                    clickResponse.onSuccessRemove(offerData);
                                }
                            });
                        }
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }
}
