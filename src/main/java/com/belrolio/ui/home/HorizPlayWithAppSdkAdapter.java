/*
 * Adapter for the horizontal row of play-time partners. Each item inflates playtime_item, then
 * binds either the partner's own card data or a fallback title. Taps report the bound partner
 * through IClickResponse.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.PlayWithAppSdkData;
import com.belrolio.ui.home.home_adapter.PlaytimeEntryViewUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ResourceUtil;

import java.util.ArrayList;

/**
 * One card per play-time partner SDK; a tap reports the partner. A partner without card texts is
 * named by the string playtime_title_<generalId>, else by its id.
 */
public class HorizPlayWithAppSdkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IClickResponse {
        void onResponse(PlayWithAppSdkData playWithAppSdkData);
    }

    private final Activity activity;
    private final IClickResponse clickResponse;
    private ArrayList<PlayWithAppSdkData> dataList;

    public HorizPlayWithAppSdkAdapter(Activity activity, IClickResponse clickResponse) {
        this.activity = activity;
        this.clickResponse = clickResponse;
    }

    /**
     * Unlike HorizKarmaPlayAdapter, setting the list does not notify. The list must be set before
     * the adapter is attached, or the caller must notify afterwards.
     */
    public void setDataList(ArrayList<PlayWithAppSdkData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is found by its name at runtime, so a layout named playtime_item must exist
        // in the app.
        int layoutId = ResourceUtil.getLayoutIdFromString("playtime_item", activity);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the item is
        // read back through holder.itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PlayWithAppSdkData data = dataList.get(position);
        View item = holder.itemView;
        // With card data, PlaytimeEntryViewUtil binds the whole card. Otherwise only the title is
        // set and the subtitle is emptied, so a recycled card drops its old text.
        if (data.mPrivonorPlaytimeData != null) {
            PlaytimeEntryViewUtil.initPlaytimeCardView(item, data.mPrivonorPlaytimeData, activity);
        } else {
            TextView titleView = (TextView) ResourceUtil.getViewByString("playtime_item_title", item, activity);
            int titleId = ResourceUtil.getStringIdFromString("playtime_title_" + data.getGeneralId(), activity);
            titleView.setText(titleId != 0 ? activity.getString(titleId) : data.getGeneralId());
            ((TextView) ResourceUtil.getViewByString("playtime_item_subtitle", item, activity)).setText("");
        }
        // data is final, so the listener reports the partner of this bind.
        LibUtil.enableButton(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickResponse.onResponse(data);
            }
        });
    }
}
