package com.elderex.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.UserBadge;
import com.belrolio.localcache.DbBadgesRowData;
import com.belrolio.model.BadgeData;
import com.belrolio.model.BadgesRowData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ResourceUtil;

import java.util.ArrayList;

//############
//############ BadgeUtil
//############
public class BadgeUtil {

    //########
    //######## BadgeRowProperties
    //########
    public static final int COLUMN_COUNT = 4;

    //######## Data structure for each entry in the flattened badge list
    private static class BadgeViewHolder {
        /**
         * The badge this holder was built for; the view fields below stay null until
         * initBadgeLayouts fills them.
         */
        public final BadgeData badgeData;

        //######## Created during initBadgeLayouts
        public RelativeLayout container;
        public ImageView icon;
        public TextView title;
        public TextView points;
        public TextView rewardLevel;

        public BadgeViewHolder(BadgeData badgeData) {
            this.badgeData = badgeData;
        }
    }

    //######## The list structure created during initBadgeLayouts,
    //######## later used by doPostInit() for click event binding
    private static ArrayList badgeItems;

    //######## Convert (row, column) to flat-list index
    private static int toFlatIndex(int rowIdx, int colIdx) {
        // Row-major layout, e.g. row 2, column 1 with four columns gives 2*4+1 = 9.
        return (rowIdx * COLUMN_COUNT) + colIdx;
    }

    //######## Build the flattened badge list from the rows data
    private static ArrayList buildBadgeItems(ArrayList rowsList) {
        ArrayList itemsList = new ArrayList();

        // Every row contributes exactly COLUMN_COUNT holders, so toFlatIndex lines up with this
        // list in initBadgeLayouts.
        for (int rowIdx = 0; rowIdx < rowsList.size(); rowIdx++) {
            BadgesRowData thisRow = (BadgesRowData) rowsList.get(rowIdx);

            for (int colIdx = 0; colIdx < COLUMN_COUNT; colIdx += 1) {
                // The holder keeps whatever this returns for the column, including null, and
                // initBadgeLayouts reads fields from it without a check.
                BadgeData badgeData = thisRow.getBadgeData(colIdx);
                itemsList.add(new BadgeViewHolder(badgeData));
            }
        }

        return itemsList;
    }

    //######## Creates a callback that tints the icon once its image is loaded
    private static ImageUtil.IResponse createTintCallback(final int thisColor, final Context context) {
        return new ImageUtil.IResponse() {
            @Override
            public void onLoadDone(String imgUri, View view) {
                // A null URI means no image was loaded, so the tint is skipped and the drawable is
                // left as it is.
                if (imgUri != null) {
                    ImageView iconView = (ImageView) view;
                    Drawable iconDrawable = iconView.getDrawable();
                    DrawableUtil.tintDrawableColor(thisColor, iconDrawable);
                    // The tinted drawable is set again so the view redraws with the new color.
                    iconView.setImageDrawable(iconDrawable);
                }
            }
        };
    }

    //########
    //######## Supporting methods - building the big list of badges to show
    //########

    //######## Helper, gets container for row, or creates it, bound to param linearLayout
    private static LinearLayout getOrCreateRow(int row_idx, LinearLayout linearLayout, LayoutInflater inflater) {
        // getChildAt returns null past the last child, so calling this with row indexes in
        // ascending order adds exactly the rows that are missing.
        LinearLayout thisRow = (LinearLayout) linearLayout.getChildAt(row_idx);
        if (thisRow == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Inflating with attachToRoot false lets addView below attach the row with explicit
            // match-parent width.
            thisRow = (LinearLayout) inflater.inflate(R.layout.include_badge_row_four_columns, linearLayout, false);

            linearLayout.addView(thisRow, params);
        }
        return thisRow;
    }

    //######## Told which badge was tapped
    public interface IResponse {
        void onClick(BadgeData badgeData);
    }

    //######## The shortcut link type of a shown badge, or null when it has none
    public static String getShortcutInfo(String badgeId) {
        if (badgeItems != null) {
            for (int idx = 0; idx < badgeItems.size(); idx++) {
                BadgeData badgeData = ((BadgeViewHolder) badgeItems.get(idx)).badgeData;
                if (badgeData.badgeId.equals(badgeId)) {
                    return badgeData.clientShortcutLinkType;
                }
            }
        }
        return null;
    }

    //######## After the badges are all initialized, adds click event for each
    public static void doPostInit(final Activity activity, final IResponse response) {

        //######## Loop over each badge container, set click event
        for (int idx = 0; idx < badgeItems.size(); idx++) {
            // Relies on initBadgeLayouts having run first; before that badgeItems is null and the
            // holder views are unset.
            BadgeViewHolder holder = (BadgeViewHolder) badgeItems.get(idx);
            final BadgeData badgeData = holder.badgeData;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtil.playClickListItem(activity);
                    response.onClick(badgeData);
                }
            });

            // A non-null achievement message is what marks a badge as achieved, here and in
            // initBadgeLayouts.
            boolean achievedBadge = (badgeData.achievedDateMsg != null);
            if (achievedBadge) {
                //######## Re-apply the icon image and active tint
                initImageIconView(holder.icon, badgeData.iconURL, achievedBadge, activity);

                //######## Recolor points, etc, to look active
                holder.title.setTextColor(activity.getResources().getColor(R.color.black));
                holder.points.setTextColor(activity.getResources().getColor(R.color.text_karmapoints));
                holder.points.setText(badgeData.pointsDisplay);
            }
        }
    }

    //######## Helper, sets the title msg, subtitle msg, and show/hide state, for a row heading (or sets invisible)
    private static void bindRowHeader(LinearLayout rowTitleLayout, String title, String subtitle, Activity activity) {
        // A null title hides the whole header, and the subtitle is then ignored.
        if (title == null) {
            rowTitleLayout.setVisibility(View.GONE);
        } else {
            rowTitleLayout.setVisibility(View.VISIBLE);

            TextView mainTitle = (TextView) rowTitleLayout.findViewById(R.id.badge_row_title);
            mainTitle.setText(title);

            TextView subtitleTitle = (TextView) rowTitleLayout.findViewById(R.id.badge_row_subtitle);
            subtitleTitle.setText(subtitle);
        }
    }

    //######## Gets the rows data to show in the list
    public static ArrayList<BadgesRowData> getBadgeRowsToDisplay(Context context) {

        //#### Do not filter the list if showing ALL the Badges on the Badge Screen
        return DbBadgesRowData.getAllRows();
    }

    //########
    //######## Public Methods
    //########

    //######## Creates/fills in rows and cells with the badge data bound
    public static void initBadgeLayouts(View container, final Activity activity, LayoutInflater inflater) {
        //######## Find the linearLayout that all the badge rows are inside
        LinearLayout linearLayout = (LinearLayout) container.findViewById(R.id.all_badges_container);

        //######## Get the badges that need to show in the list
        ArrayList<BadgesRowData> rowsList = getBadgeRowsToDisplay(activity);

        //######## Build the flattened badge items list for click event binding later
        badgeItems = buildBadgeItems(rowsList);

        //######## For row... (reuse existing row or add a new one)
        for (int rowIdx = 0; rowIdx < rowsList.size(); rowIdx++) {
            BadgesRowData thisRowData = rowsList.get(rowIdx);

            //######## Create or Retrieve the row layout
            LinearLayout row = getOrCreateRow(rowIdx, linearLayout, inflater);

            //######## Bind the row title/subtitle text
            LinearLayout rowTitleLayout = (LinearLayout) row.findViewById(R.id.row_title_container);
            // A row layout reused from an earlier call is rebound here too, so stale headers are
            // overwritten or hidden.
            bindRowHeader(rowTitleLayout, thisRowData.titleMsg, thisRowData.subtitleMsg, activity);

            //######## For col...
            for (int colIdx = 0; colIdx < COLUMN_COUNT; colIdx += 1) {

                BadgeData badgeData = thisRowData.getBadgeData(colIdx);

                //######## Get a reference to the container view for this cell (always exists)
                RelativeLayout subContainer = (RelativeLayout) ResourceUtil.getViewByString("badge_col_" + colIdx, row, activity);

                //######## Whether this badge has been achieved
                boolean achievedBadge = (badgeData.achievedDateMsg != null);

                //######## Get the existing viewholder to update
                int flatIdx = toFlatIndex(rowIdx, colIdx);
                // Fills view references into the holder built for this cell, so doPostInit can
                // bind clicks to the same cells later.
                BadgeViewHolder holder = (BadgeViewHolder) badgeItems.get(flatIdx);

                //######## Store the container view reference
                holder.container = (RelativeLayout) subContainer.findViewById(R.id.container_sub);

                //######## Store icon view reference and init image
                holder.icon = (ImageView) subContainer.findViewById(R.id.single_badge_icon);
                initImageIconView(holder.icon, badgeData.iconURL, achievedBadge, activity);

                //######## Store title view reference and set text
                holder.title = (TextView) subContainer.findViewById(R.id.title);
                holder.title.setText(badgeData.titleStr);

                //######## Store points view reference and set text
                holder.points = (TextView) subContainer.findViewById(R.id.point);
                holder.points.setText(badgeData.pointsDisplay);

                //######## Store and init reward level view
                holder.rewardLevel = (TextView) subContainer.findViewById(R.id.badge_reward_level);
                initRewardLevelView(holder.rewardLevel, badgeData.rewardPercentStr, achievedBadge, activity);
            }
        }
    }

    //######## Set the associated img for the icon view, and tint it for active vs. inactive state
    public static void initImageIconView(ImageView iconView, String imgUri, boolean achievedBadge, Context context) {
        int defaultId = R.drawable.badge_default;
        // Achieved badges get the active color and the others the inactive one; the tint is
        // applied only after the image loads.
        int thisColor = achievedBadge ? ResourceUtil.getColor1(R.color.badge_icon_active, context) : ResourceUtil.getColor1(R.color.badge_icon_inactive, context);
        ImageUtil.IResponse callback = createTintCallback(thisColor, context);
        // badge_default is shown as the fallback image.
        ImageUtil.displayImage2(imgUri, iconView, defaultId, callback, context);
    }

    //######## Set the reward level text and active/inactive background, or hide it when there is none
    public static void initRewardLevelView(TextView rewardLevelView, String rewardStr, boolean achievedBadge, Activity activity) {
        if (rewardStr != null) {
            rewardLevelView.setText(rewardStr);

            if (achievedBadge) {
                rewardLevelView.setBackgroundResource(R.drawable.badge_reward_level_bg_active);
            } else {
                rewardLevelView.setBackgroundResource(R.drawable.badge_reward_level_bg_inactive);
            }

            rewardLevelView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the view still takes up its space and the cell layout
            // stays the same.
            rewardLevelView.setVisibility(View.INVISIBLE);
        }
    }

    //######## The newly granted badge to show next, or null when none is waiting
    public static String shouldShowBadgeStrId(Context context) {
        ArrayList<String> pendingBadges = ServiceUtil.getShouldShowBadges();
        synchronized (pendingBadges) {
            return pendingBadges.isEmpty() ? null : pendingBadges.get(0);
        }
    }

    //######## The badge was shown, so it is no longer waiting
    public static void disableShouldShowBadge(String badgeStrId) {
        ArrayList<String> pendingBadges = ServiceUtil.getShouldShowBadges();
        synchronized (pendingBadges) {
            pendingBadges.remove(badgeStrId);
        }
    }

    //######## The user's achieved badge with this id, or null when it is not achieved
    public static UserBadge findBadgeStrIdAchieved(ArrayList<UserBadge> userBadges, String badgeStrId, Context context) {
        if (userBadges != null) {
            for (UserBadge userBadge : userBadges) {
                if (badgeStrId.equals(userBadge.getBadgeStrId())) {
                    return userBadge;
                }
            }
        }
        return null;
    }
}
//############
//############ END: BadgeUtil
//############
