/*
 * Binds a scratcher card: HTML title and description, an animal icon, points text, the scratch-now
 * label, an optional first-time hint and a gradient background. The colors come from the visual
 * info for the data's animal type. The hint arrow shows only while the stored viewed-page
 * timestamp for this scratcher counts as outdated. The first-time message also needs the caller's
 * flag and a non-null message. A tap goes to ScratcherClickListener, which shows an interstitial
 * and then calls IResponseComplete.
 */
package com.belrolio.ui.home.home_adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.localcache.preference.LibSharedPrefTimeStamp1;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ResourceUtil;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.util.TextViewUtil;

public class ScratcherEntryViewUtil {
    public static void initScratcherView(View item, ScratcherData data, boolean showFtueAnimation, Activity activity, IResponseComplete complete) {
        // One lookup by animal type supplies the icon, the points text color and the gradient
        // start and end colors used below.
        ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(data.animalTypeEnum);

        // -- title --
        TextView titleText = (TextView) ResourceUtil.getViewByString("title_id", item, activity);
        TextViewUtil.setTextHtml(data.title, titleText);

        // -- desc ----
        TextView descText = (TextView) ResourceUtil.getViewByString("desc_id", item, activity);
        TextViewUtil.setTextHtml(data.desc, descText);

        // -- main icon ----
        ImageView mainIcon = (ImageView) ResourceUtil.getViewByString("main_icon", item, activity);
        mainIcon.setImageResource(scratcherVisualInfo.animalButtonImgId);

        // -- Container points text --
        TextView pointsText = (TextView) ResourceUtil.getViewByString("points_text", item, activity);
        pointsText.setTextColor(ResourceUtil.getColor1(scratcherVisualInfo.defaultColorId, activity));
        pointsText.setText(data.pointsContainerStr);

        // -- Scratch now text --
        TextView scratchNowText = (TextView) ResourceUtil.getViewByString("scratch_now_text", item, activity);
        scratchNowText.setText(Html.fromHtml(data.scratchNowStr));

        // -- ftue msg --
        if (showFtueAnimation) {
            TextView ftueMsgTextView = (TextView) ResourceUtil.getViewByString("ftue_msg", item, activity);
            TextView scratchNowSpacerText = (TextView) ResourceUtil.getViewByString("scratch_now_text_spacer", item, activity);
            View ftueArrow = ResourceUtil.getViewByString("ftue_scratcher_left_arrow_animation", item, activity);

            // The outdated flag is read per scratcher id from the viewed-page timestamp. With a
            // message present and the flag true, the arrow and message show; otherwise both are
            // hidden, along with the spacer.
            boolean outdated = LibSharedPrefTimeStamp1.timeStampIsOutdated2(
                    LibSharedPrefTimeStamp1.TimeStampKey1.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
                    data.scratcherId,
                    activity
            );
            if (data.ftueMsg != null && outdated) {
                ftueArrow.setVisibility(View.VISIBLE);

                ftueMsgTextView.setVisibility(View.VISIBLE);
                ftueMsgTextView.setText(data.ftueMsg);

                // spacer on the scratchNowText
                scratchNowSpacerText.setText(data.scratchNowStr);
                scratchNowSpacerText.setVisibility(View.INVISIBLE);
            } else {
                ftueMsgTextView.setVisibility(View.GONE);
                ftueArrow.setVisibility(View.GONE);
                scratchNowSpacerText.setVisibility(View.GONE);
            }
        } else {
            // Without the first-time flag the message view is left untouched, but the arrow and
            // spacer still follow the same timestamp check.
            TextView scratchNowSpacerText = (TextView) ResourceUtil.getViewByString("scratch_now_text_spacer", item, activity);
            View ftueArrow = ResourceUtil.getViewByString("ftue_scratcher_left_arrow_animation", item, activity);
            boolean outdated = LibSharedPrefTimeStamp1.timeStampIsOutdated2(
                    LibSharedPrefTimeStamp1.TimeStampKey1.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
                    data.scratcherId,
                    activity
            );
            if (outdated) {
                ftueArrow.setVisibility(View.VISIBLE);

                // spacer on the scratchNowText
                scratchNowSpacerText.setText(data.scratchNowStr);
                scratchNowSpacerText.setVisibility(View.INVISIBLE);
            } else {
                ftueArrow.setVisibility(View.GONE);
                scratchNowSpacerText.setVisibility(View.GONE);
            }
        }


        // -- gradient background --
        RelativeLayout containerForBackgroundColor = (RelativeLayout) ResourceUtil.getViewByString("item_scratcher_container", item, activity);
        // The generic gradient drawable is fetched by name and recolored with the animal's start
        // and end colors before it becomes the container background.
        int scratcherBgId = ResourceUtil.getDrawableIdFromString("bg_scratch_gradient_generic", activity);
        GradientDrawable gradientDrawable = (GradientDrawable) ResourceUtil.getDrawable(scratcherBgId, activity);
        DrawableUtil.setGradientDrawableColor(ResourceUtil.getColor1(scratcherVisualInfo.gradientColorStartId, activity), ResourceUtil.getColor1(scratcherVisualInfo.gradientColorEndId, activity), gradientDrawable);
        containerForBackgroundColor.setBackground(gradientDrawable);

        // -- on click --
        LibUtil.enableButton(item, new ScratcherClickListener(complete, data, activity));
    }

    /**
     * Called with the card's data once the interstitial shown for a tap completes.
     */
    public interface IResponseComplete {
        void onComplete(ScratcherData data);
    }
}
