/*
 * Binds referral rows into a RecyclerView, filling each row's points, date, username and profile
 * photo from a ReferralData. The owner passes its list in through setDataList, and the adapter
 * keeps that same reference. The owner must call notifyDataSetChanged after changing the list.
 * Until a list is set, the adapter reports no rows.
 */
package com.elderex.app.ui.invite;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.belrolio.model.ReferralData;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;

public class InviteStatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public InviteStatsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The list is null until setDataList runs; reporting zero rows keeps onBindViewHolder from
        // running on it.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder, and there is a
        // single view type.
        final ItemViewHolder vh = (ItemViewHolder) holder;
        // Sets the row visible on each bind, whatever state the recycled view was left in.
        vh.itemLayout.setVisibility(View.VISIBLE);
        ReferralData input = (ReferralData) dataList.get(position);
        vh.pointsView.setText(input.pointsStr);
        vh.dateView.setText(input.dateStr);
        vh.usernameView.setText(input.username);
        // A null photo URL shows the default image and cancels a pending load, so a recycled row
        // does not keep the previous referral's photo.
        ImageUtil.displayImage1(input.photoUrl, vh.photoView, R.drawable.icon_profile_default, activity);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_stats_item, parent, false);
        ItemViewHolder vh = new ItemViewHolder(v);
        return vh;
    }

    /**
     * Keeps the caller's list rather than a copy, so rows the caller appends later appear after a
     * notify.
     */
    public void setDataList(ArrayList<ReferralData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Raw list; each element is cast to ReferralData when bound.
     */
    private ArrayList dataList;
    private Activity activity;


    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final ImageView photoView;
        public final TextView usernameView;
        public final TextView pointsView;
        public final TextView dateView;
        public final RelativeLayout itemLayout;

        public ItemViewHolder(View v) {
            super(v);
            // The row's root view must be a RelativeLayout. The child views are looked up once
            // here instead of on every bind.
            itemLayout = (RelativeLayout) v;
            photoView = (ImageView) itemLayout.findViewById(R.id.item_invite_status_photo);
            usernameView = (TextView) itemLayout.findViewById(R.id.item_invite_username);
            dateView = (TextView) itemLayout.findViewById(R.id.item_invite_date);
            pointsView = (TextView) itemLayout.findViewById(R.id.item_invite_points_value);
        }
    }




}
