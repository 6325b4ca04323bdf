/*
 * Shows up to six badge entries in a horizontal RecyclerView. The first five positions are badge
 * cards, and when more than five badges exist a sixth position becomes a chevron. getItemCount
 * caps the count, getItemViewType splits positions at 5, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills a badge through bindBadge or wires the chevron. Badge
 * clicks go to the IResponse listener passed to the constructor, while chevron clicks go through
 * the static LibResponseUtil.sResponseMainActivity instead.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.core.LibDefines;
import com.belrolio.model.BadgeData;
import com.elderex.app.util.BadgeUtil;
import com.belrolio.util.CrashlyticsLogUtil;
import com.belrolio.util.LibResponseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ResourceUtil;

import java.util.ArrayList;

public class HorizBadgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = HorizBadgeAdapter.class.getSimpleName();

    /**
     * Raw list of BadgeData; it stays null until setDataList, and getItemCount reads null as zero
     * items.
     */
    private ArrayList dataList;
    private Context context;

    private IResponse listener;

    /**
     * Callbacks supplied by the host; bindBadge calls onClickBadgeEntry with the clicked badge.
     */
    public interface IResponse{
        void onStartProfilePage();
        void onClickBadgeEntry(BadgeData badgeData);
    }

    /**
     * Types are their ordinals, so BADGE is 0 and CHEVRON is 1.
     */
    private enum  BadgeViewType{
        BADGE,
        CHEVRON,
        ViewTypeEnum;

        public int getValue() {
            return this.ordinal();
        }
    }

    private boolean matchesViewType(int viewType, BadgeViewType matchViewType){
        return viewType == matchViewType.getValue();
    }

    private class BadgeViewHolder extends RecyclerView.ViewHolder {
        final public View view;

        public BadgeViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Looks up views by name inside the badge card and sets the icon, description and points text,
     * then the progress bar and the click handler.
     */
    private static void bindBadge(View view, BadgeData badgeData, Context context, IResponse listener){
        ImageView imageView = (ImageView) ResourceUtil.getViewByString("single_badge_icon", view, context);
        BadgeUtil.initImageIconView(imageView, badgeData.iconURL, true, context);

        TextView titleText = (TextView) ResourceUtil.getViewByString("title", view, context);
        titleText.setText(badgeData.descStr);

        TextView pointText = (TextView) ResourceUtil.getViewByString("point", view, context);
        pointText.setText(badgeData.pointsDisplay);

        View progressBarGroup = ResourceUtil.getViewByString("progress_bar_container", view, context);

        // A negative progressBarScaleVal means no progress to show. Both branches set visibility
        // because a recycled card may carry the previous badge's state. INVISIBLE keeps the bar's
        // space in the layout, unlike GONE.
        if (badgeData.progressBarScaleVal >= 0) {
            progressBarGroup.setVisibility(View.VISIBLE);
            
            View progressBar = ResourceUtil.getViewByString("progress_bar_fg", progressBarGroup, context);
            // Pivot 0 makes the scale shrink toward the left edge, so a value of 0.4 draws the
            // foreground over the left 40% of its width.
            progressBar.setPivotX(0);
            progressBar.setScaleX((float)badgeData.progressBarScaleVal);
        }
        else
        {
            progressBarGroup.setVisibility(View.INVISIBLE);
        }

        // The listener captures this badgeData, so a rebound card reports its new badge.
        LibUtil.enableButton(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickBadgeEntry(badgeData);
            }
        });
    }

    /**
     * Returns true for position 6 and above; position 5 gives false.
     */
    public static boolean checkHasChevron(int position){
        return position > 5;
    }

    public HorizBadgeAdapter(Context context, IResponse listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (dataList != null){
            // maximum is six, last image is chevron
            if (dataList.size() <= 5){
                return dataList.size();
            } else {
                return 6;
            }
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 are badges; position 5 exists only when the list has more than five
        // entries.
        if (position < 5){
            return BadgeViewType.BADGE.getValue();
        }
        else{
            return BadgeViewType.CHEVRON.getValue(); // last badge is chevron
        }
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched even for the chevron position; it is in range there because position 5 only
        // exists with six or more entries.
        BadgeData badgeData = (BadgeData) dataList.get(position);
        final IResponse listener = this.listener;

        final Context context = this.context;
        int viewType = holder.getItemViewType();
        BadgeViewHolder badgeViewHolder = (BadgeViewHolder)holder;

        if (matchesViewType(viewType, BadgeViewType.BADGE)){
            bindBadge(badgeViewHolder.view, badgeData, context, listener);
        }
        else if(matchesViewType(viewType, BadgeViewType.CHEVRON)){
            // The chevron is found by name within the inflated chevron layout and gets a fresh
            // listener on every bind.
            View chevron = ResourceUtil.getViewByString("chevron_arrow_id", badgeViewHolder.view, context);
            chevron.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onShowProfileActivity is only called with an Activity; with any other
                    // Context the click does nothing.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        LibDefines.IResponseMainActivity sResponseMainActivity = LibResponseUtil.sResponseMainActivity;
                        // The main-activity callback is a static that may not be set yet. When it
                        // is absent, the click is dropped and a message is logged with user info
                        // from CrashlyticsLogUtil plus the device model and API level.
                        if (sResponseMainActivity != null) {
                            sResponseMainActivity.onShowProfileActivity(activity);
                        } else {
                            String errorMsg = "CHEVRON_CLICK_NO_MAINACTIVITY: Cannot open profile - MainActivity not ready";
                            String fileInfo = "File: HorizBadgeAdapter.java | Method: chevron onClick";
                            String userInfo = CrashlyticsLogUtil.getUserInfoForLogging(context);
                            String impact = "Impact: User click ignored, no profile page opened";
                            String deviceInfo = "Device: " + Build.MODEL + " API:" + Build.VERSION.SDK_INT;

                            String fullError = errorMsg + " | " + fileInfo + " | " + userInfo + " | " + impact + " | " + deviceInfo;
                            Log.e(TAG, fullError);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = this.context;
        // Each known type returns from its own branch, so falling through means an unknown view
        // type.
        int layoutIdString = -1;

        if (viewType == BadgeViewType.BADGE.getValue()){
            layoutIdString = ResourceUtil.getLayoutIdFromString("profile_include_badge_single_horiz", context);

            View viewRef = LayoutInflater.from(parent.getContext()).inflate(layoutIdString, parent, false);
            return new BadgeViewHolder(viewRef);
        }
        else if (viewType == BadgeViewType.CHEVRON.getValue()){
            layoutIdString = ResourceUtil.getLayoutIdFromString("profile_include_chevron", context);

            View viewRef = LayoutInflater.from(parent.getContext()).inflate(layoutIdString, parent, false);
            return new BadgeViewHolder(viewRef);
        }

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
    public void setDataList(ArrayList<BadgeData> dataList) {
        this.dataList = dataList;
    }
}
