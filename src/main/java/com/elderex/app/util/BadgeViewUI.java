/*
 * Lays out a grid of badge tiles from database rows and later restyles the earned ones.
 * initBadgeLayouts reads every row from DbBadgeRowDisplayInfo and builds one BadgeCell per column
 * of each row, in row-major order. It fills each cell with views from a reused or newly inflated
 * row layout. The cells are kept in the static badgeCells list, so doPostInit must run after
 * initBadgeLayouts; it attaches click handlers that open the badge detail screen and recolors
 * achieved badges. Icon tinting happens only after the image loader finishes, through a listener
 * built for each icon.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.database.DbBadgeGeneralInfo;
import com.elderex.app.localcache.database.DbBadgeRowDisplayInfo;
import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.BadgeRowDisplayInfo;
import com.belrolio.model.BadgeData;
import com.elderex.app.ui.activity.BadgeDetailActivity;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class BadgeViewUI {

    /**
     * One grid slot: the badge id is fixed at creation, while the view fields stay null until
     * initBadgeLayouts finds them in the row layout.
     */
    private static class BadgeCell {
        final public String badgeStrId;
        public TextView titleView;
        public TextView pointView;
        public RelativeLayout containerSub;
        public ImageView icon;
        public TextView rewardLevelView;

        public BadgeCell(String badgeStrId) {
            this.badgeStrId = badgeStrId;
        }
    }

    /**
     * Cells from the last initBadgeLayouts call, indexed by cellIndex(row, col); null before the
     * first call, and replaced rather than merged on each later call.
     */
    private static ArrayList<BadgeCell> badgeCells;

    /**
     * Creates cells without views, COLUMN_COUNT per row, so the list length is rows times
     * COLUMN_COUNT and each position matches cellIndex; an empty row list gives an empty list.
     */
    private static ArrayList<BadgeCell> buildBadgeCells(ArrayList<BadgeRowDisplayInfo> displayRows) {
        ArrayList<BadgeCell> cells = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < displayRows.size(); rowIndex++) {
            BadgeRowDisplayInfo rowItem = displayRows.get(rowIndex);
            for (int colIndex = 0; colIndex < BadgeUtil.COLUMN_COUNT; colIndex++) {
                String badgeId = rowItem.getBadgeStrId(colIndex);
                BadgeCell badgeCell = new BadgeCell(badgeId);

                cells.add(badgeCell);
            }
        }
        return cells;
    }

    /**
     * Needs the view fields set by initBadgeLayouts, or the first cell throws a
     * NullPointerException. The click handler reads the badge entry again at click time, so the
     * detail screen gets the database state of that moment rather than the one read here.
     */
    public static void doPostInit(final Activity activity) {
        for (int index = 0; index < badgeCells.size(); index++) {
            final BadgeCell badgeCell = badgeCells.get(index);
            final String badgeStrId = badgeCell.badgeStrId;
            badgeCell.containerSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtil.playClickListItem(activity);
                    BadgeDetailActivity.startDetailActivity(activity, BadgeData.fromGeneralInfo(DbBadgeGeneralInfo.getSpecificEntry(badgeStrId, activity)));
                }
            });
            boolean badgeAchieved;
            BadgeGeneralInfo badgeInfo = DbBadgeGeneralInfo.getSpecificEntry(badgeStrId, activity);
            // A badge counts as achieved exactly when it has an achieve date string, the same test
            // initBadgeLayouts uses.
            if (badgeInfo.achieveDateStr != null) {
                badgeAchieved = true;
            } else {
                badgeAchieved = false;
            }
            if (badgeAchieved) {
                // Reloads the icon with the active tint, then colors the title and points for the
                // earned state; unachieved cells keep the styling from initBadgeLayouts.
                initImageIconView(badgeCell.icon, badgeInfo.iconURL, badgeAchieved, activity);

                badgeCell.titleView.setTextColor(activity.getResources().getColor(R.color.black));

                badgeCell.pointView.setTextColor(activity.getResources().getColor(R.color.text_karmapoints));
                badgeCell.pointView.setText(badgeInfo.plusPointsDisplay);

            }
        }
    }

    /**
     * colorId holds a color value already resolved by Resources.getColor, not a resource id. Only
     * completion does work: it takes the drawable the view now shows, passes it with the color to
     * DrawableUtil.tintDrawableColor, and sets it back on the view. Failure and cancellation leave
     * the view as the loader left it.
     */
    private static ImageLoadingListener createIconLoadingListener(final int colorId, final Activity activity) {
        final ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A null image URI skips tinting.
                if (s != null) {
                    ImageView imageView = (ImageView) view;
                    Drawable iconDrawable = imageView.getDrawable();
                    DrawableUtil.tintDrawableColor(colorId, iconDrawable);
                    imageView.setImageDrawable(iconDrawable);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
        return listener;
    }

    /**
     * A null title hides the whole block with GONE, so the row takes no space for it. Setting
     * VISIBLE in the other branch matters because a reused row may have been hidden by an earlier
     * call.
     */
    private static void bindRowTitle(LinearLayout titleContainer, String titleMsg, String subtitleMsg, Activity activity) {
        if (titleMsg == null) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            TextView titleView = (TextView) titleContainer.findViewById(R.id.badge_row_title);
            titleView.setText(titleMsg);

            TextView subtitleView = (TextView) titleContainer.findViewById(R.id.badge_row_subtitle);
            subtitleView.setText(subtitleMsg);
        }
    }

    /**
     * Reuses the child at rowIndex if the container has one, so repeated calls refill the same
     * views. getChildAt returns null past the last child; because rows are asked for in order 0,
     * 1, 2 and so on, the new row is appended exactly at rowIndex. It is inflated without
     * attaching, then added with match-parent width and wrap-content height.
     */
    private static LinearLayout getOrCreateRow(int rowIndex, LinearLayout container, LayoutInflater inflater) {
        LinearLayout rowLayout = (LinearLayout) container.getChildAt(rowIndex);
        if (rowLayout == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayout = (LinearLayout) inflater.inflate(R.layout.include_badge_row_four_columns, container, false);
            container.addView(rowLayout, params);
        }
        return rowLayout;
    }

    /**
     * Row-major position matching buildBadgeCells: with four columns, row 2, column 1 gives 2 * 4
     * + 1 = 9.
     */
    private static int cellIndex(int row, int col) {
        return row * BadgeUtil.COLUMN_COUNT + col;
    }

    public static ArrayList<BadgeRowDisplayInfo> getBadgeRowsToDisplay(Context context) {
        ArrayList<BadgeRowDisplayInfo> rows = DbBadgeRowDisplayInfo.getAllRows();
        return rows;
    }

    /**
     * Must run before doPostInit. For each row it binds the title, then for each column finds the
     * tile, loads the badge entry and stores the tile's views in the matching cell. Icons and
     * reward labels are styled by achievement here. Title and points text are set but not
     * recolored; doPostInit does that for achieved badges.
     */
    public static void initBadgeLayouts(View fragmentView, Activity activity, LayoutInflater firstInflater) {
        LinearLayout allBadgesContainer = (LinearLayout) fragmentView.findViewById(R.id.all_badges_container);

        ArrayList<BadgeRowDisplayInfo> displayRows = getBadgeRowsToDisplay(activity);
        // Rebuilt before the loop so the cellIndex lookups below line up with this call's rows.
        badgeCells = buildBadgeCells(displayRows);
        for (int rowIndex = 0; rowIndex < displayRows.size(); rowIndex++) {
            BadgeRowDisplayInfo rowItem = displayRows.get(rowIndex);
            LinearLayout rowLayout = getOrCreateRow(rowIndex, allBadgesContainer, firstInflater);

            //row title
            LinearLayout rowTitleLayout = (LinearLayout) rowLayout.findViewById(R.id.row_title_container);
            bindRowTitle(rowTitleLayout, rowItem.titleMsg, rowItem.subtitleMsg, activity);

            //tiny badges (img view)
            for (int colIndex = 0; colIndex < BadgeUtil.COLUMN_COUNT; colIndex++) {
                String badgeId = rowItem.getBadgeStrId(colIndex);
                // The tile is found by a resource name built from the column, e.g. "badge_col_0"
                // for the first, so the row layout needs one such id for each column up to
                // COLUMN_COUNT - 1.
                RelativeLayout badgeLayout = (RelativeLayout) LibUtil.getViewByString("badge_col_" + colIndex, rowLayout, activity);
                BadgeGeneralInfo badgeInfo = DbBadgeGeneralInfo.getSpecificEntry(badgeId, activity);

                boolean badgeAchieved;
                if (badgeInfo.achieveDateStr != null) {
                    badgeAchieved = true;
                } else {
                    badgeAchieved = false;
                }

                int cellIndex = cellIndex(rowIndex, colIndex);
                BadgeCell badgeCell = badgeCells.get(cellIndex);
                badgeCell.containerSub = (RelativeLayout) badgeLayout.findViewById(R.id.container_sub);
                badgeCell.icon = (ImageView) badgeLayout.findViewById(R.id.single_badge_icon);
                initImageIconView(badgeCell.icon, badgeInfo.iconURL, badgeAchieved, activity);

                badgeCell.titleView = (TextView) badgeLayout.findViewById(R.id.title);
                badgeCell.titleView.setText(badgeInfo.titleStr);

                //points
                badgeCell.pointView = (TextView) badgeLayout.findViewById(R.id.point);
                badgeCell.pointView.setText(badgeInfo.plusPointsDisplay);

                badgeCell.rewardLevelView = (TextView) badgeLayout.findViewById(R.id.badge_reward_level);
                initRewardLevelView(badgeCell.rewardLevelView, badgeInfo.rewardPercentStr, badgeAchieved, activity);
            }
        }
    }

    /**
     * Picks the active or inactive tint from achievement and loads url into the view, with
     * badge_default passed as the default drawable; the tint applies only once loading completes.
     */
    public static void initImageIconView(ImageView imageView, String url, boolean isAchieved, Activity activity) {
        int colorId;
        if (isAchieved) {
            colorId = activity.getResources().getColor(R.color.badge_icon_active);
        } else {
            colorId = activity.getResources().getColor(R.color.badge_icon_inactive);
        }
        ImageLoadingListener iconLoadListener = createIconLoadingListener(colorId, activity);
        ImageUtil.displayImage2(url, imageView, R.drawable.badge_default, iconLoadListener, activity);
    }

    /**
     * Same load as initImageIconView with the active tint, for callers that already know the badge
     * is earned.
     */
    public static void initImageIconViewActive(ImageView imageView, BadgeGeneralInfo badgeInfo, Activity activity) {
        int colorId = activity.getResources().getColor(R.color.badge_icon_active);
        ImageLoadingListener iconLoadListener = createIconLoadingListener(colorId, activity);
        ImageUtil.displayImage2(badgeInfo.iconURL, imageView, R.drawable.badge_default, iconLoadListener, activity);
    }

    /**
     * A null percentage hides the label with INVISIBLE, so it keeps its space and the tile does
     * not shift. Setting VISIBLE in the other branch matters because a reused view may still be
     * INVISIBLE from an earlier call.
     */
    public static void initRewardLevelView(final TextView rewardLevelView,
                                           String rewardPercentStr, boolean isAchieved, Activity activity) {
        if (rewardPercentStr != null) {
            rewardLevelView.setText(rewardPercentStr);

            if (isAchieved) {
                rewardLevelView.setBackgroundResource(R.drawable.badge_reward_level_bg_active);
            } else {
                rewardLevelView.setBackgroundResource(R.drawable.badge_reward_level_bg_inactive);
            }
            rewardLevelView.setVisibility(View.VISIBLE);
        } else {
            rewardLevelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Styles the reward label as earned, whatever the badge's achieve date.
     */
    public static void initRewardLevelActive(TextView rewardLevelView, BadgeGeneralInfo badgeInfo, Activity activity) {
        initRewardLevelView(rewardLevelView, badgeInfo.rewardPercentStr, true, activity);
    }
}
