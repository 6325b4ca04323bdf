/*
 * Fills a scratcher entry row from ScratcherData, taking its icon and colors from the visual info
 * for its animal type. HTML in the title, description and scratch-now strings is rendered with
 * Html.fromHtml. A first-use hint with an arrow appears only when the data has a hint message and
 * the per-scratcher viewed timestamp is outdated.
 */
package com.elderex.app.ui.home.home_adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefTimeStamp1;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.DrawableUtil;

public class ScratcherEntryViewUtil {

    public static void initScratcherView(RelativeLayout rootLayout, ScratcherData scratcherData, Activity activity) {
        // The animal type picks the icon image, the points text color and both gradient colors
        // used below.
        ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(scratcherData.animalTypeEnum);
        ((TextView)rootLayout.findViewById(R.id.title_id)).setText(Html.fromHtml(scratcherData.title));
        ((TextView)rootLayout.findViewById(R.id.desc_id)).setText(Html.fromHtml(scratcherData.desc));
        ((ImageView)rootLayout.findViewById(R.id.main_icon)).setImageResource(scratcherVisualInfo.animalButtonImgId);

        TextView pointsContainerTV = (TextView) rootLayout.findViewById(R.id.points_text);
        pointsContainerTV.setTextColor(activity.getResources().getColor(scratcherVisualInfo.defaultColorId));
        pointsContainerTV.setText(scratcherData.pointsContainerStr);
        ((TextView)rootLayout.findViewById(R.id.scratch_now_text)).setText(Html.fromHtml(scratcherData.scratchNowStr));
        TextView ftueTxt1 = rootLayout.findViewById(R.id.ftue_msg);
        TextView tv_spacer = rootLayout.findViewById(R.id.scratch_now_text_spacer);
        View ftue_arrow_left_anim = rootLayout.findViewById(R.id.ftue_scratcher_left_arrow_animation);

        // Checked per scratcherId, so each scratcher has its own first-use state.
        final boolean ftue = SharedPrefTimeStamp1.timeStampIsOutdated2(
                SharedPrefTimeStamp1.TimeStampKey1.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
                scratcherData.scratcherId,
                activity
        );

        if( scratcherData.ftueMsg != null && ftue ){
            ftue_arrow_left_anim.setVisibility(View.VISIBLE);
            ftueTxt1.setVisibility(View.VISIBLE);
            ftueTxt1.setText(scratcherData.ftueMsg);
            // The spacer gets the same text as the scratch-now line but stays INVISIBLE, so it
            // keeps that line's space while showing nothing; GONE in the other branch gives the
            // space up.
            tv_spacer.setText(Html.fromHtml(scratcherData.scratchNowStr));;
            tv_spacer.setVisibility(View.INVISIBLE);
        }else{
            ftueTxt1.setVisibility(View.GONE);
            ftue_arrow_left_anim.setVisibility(View.GONE);
            tv_spacer.setVisibility(View.GONE);
        }

        RelativeLayout mainBG = (RelativeLayout) rootLayout.findViewById(R.id.item_scratcher_container);

        // The generic gradient drawable is recolored with the animal type's start and end colors
        // before being set as the row background.
        GradientDrawable backgroundGradient = (GradientDrawable)activity.getResources().getDrawable(R.drawable.bg_scratch_gradient_generic);
        int startColor = activity.getResources().getColor(scratcherVisualInfo.gradientColorStartId);
        int endColor = activity.getResources().getColor(scratcherVisualInfo.gradientColorEndId);

        DrawableUtil.setGradientDrawableColor(startColor, endColor, backgroundGradient);
        mainBG.setBackground(backgroundGradient);
    }
}
