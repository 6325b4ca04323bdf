/*
 * Binds the older playtime card. The caller passes the icon, the points background and the color
 * resource IDs as arguments, because the data holds only the texts. Views are found by resource
 * name, and the title and description are always set. The points badge is shown, with the given
 * background and text color, only when the data carries points text.
 */
package com.belrolio.ui.home.home_adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.PlaytimeCardDataLegacy;
import com.belrolio.util.ResourceUtil;

public class PlaytimeEntryViewUtilLegacy {

    /**
     * Every int argument is a resource ID: drawables for the icon and the points background, and
     * colors for the title, description and points texts.
     */
    public static void initPlaytimeCardView(View item,
                                            PlaytimeCardDataLegacy data,
                                            int mainIconId,
                                            int pointsBackgroundDrawableId,
                                            int pointsTextColorId,
                                            int titleColorId,
                                            int descTextColorId,
                                            Activity activity) {

        // main icon
        ImageView mainIcon = (ImageView) ResourceUtil.getViewByString("main_icon", item, activity);
        mainIcon.setImageResource(mainIconId);


        // title
        View titleContainer = ResourceUtil.getViewByString("title_container", item, activity);
        // The title is looked up inside its container, so it must sit within title_container.
        TextView title = (TextView) ResourceUtil.getViewByString("title_id", titleContainer, activity);
        title.setText(data.title);
        title.setTextColor(ResourceUtil.getColor1(titleColorId, activity));

        // description
        TextView desc = (TextView) ResourceUtil.getViewByString("desc_id1", item, activity);
        desc.setText(data.desc1);
        desc.setTextColor(ResourceUtil.getColor1(descTextColorId, activity));


        // points container
        RelativeLayout pointsContainer = (RelativeLayout) ResourceUtil.getViewByString("points_container1", item, activity);
        TextView pointsText = (TextView) ResourceUtil.getViewByString("points_text1", pointsContainer, activity);
        // A null points text hides the badge. The background and text color are applied only in
        // the visible branch, so a hidden badge keeps whatever styling it had before.
        if (data.pointsContainerText1 == null) {
            pointsContainer.setVisibility(View.GONE);
        } else {
            pointsContainer.setVisibility(View.VISIBLE);
            Drawable backgroundDrawable = activity.getDrawable(pointsBackgroundDrawableId);
            pointsContainer.setBackground(backgroundDrawable);

            pointsText.setVisibility(View.VISIBLE);
            pointsText.setText(data.pointsContainerText1);
            pointsText.setTextColor(ResourceUtil.getColor1(pointsTextColorId, activity));
        }
    }
}
