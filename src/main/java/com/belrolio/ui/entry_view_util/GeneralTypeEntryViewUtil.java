/*
 * Fills a home-screen entry row for a GeneralTypeData: the icon, title and first description are
 * colored from the visual info looked up by the entry's generalId, followed by an optional
 * countdown second description, a status or points badge, and a first-time-use bubble.
 * initGeneralTypeView is the entry point. It asks getDailyCheckinFtueMsg for a message, and that
 * method returns one only for the daily check-in entry while the home FTUE arrow points at daily
 * check-in. The visual info is fetched once and drives the text colors, the badge drawable and the
 * clickable background, which is set last. No state is kept between calls.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.core.ConfigHome;
import com.elderex.app.model.GeneralTypeData;
import com.elderex.app.util.HomeFtueUtil;
import com.belrolio.util.HomeUtil;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ViewLibUtil;
import com.belrolio.utils_dialog.InMarketDialogUtilV2;

public class GeneralTypeEntryViewUtil {

    /**
     * Determine whether a FTUE msg should be shown for the given entry
     * @return the FTUE string, else null
     */
    private static String getDailyCheckinFtueMsg(GeneralTypeData generalTypeData, Context context) {
        // A message needs both checks to pass: the id must be the daily check-in entry, and the
        // primary home FTUE arrow must currently be DAILY_CHECKIN. The context argument is not
        // used, and a null generalId would throw a NullPointerException here.
        if (!generalTypeData.generalId.equals("entry_type_dailycheckin")) {
            return null;
        } else if (HomeFtueUtil.getHomePrimaryFtueType() != HomeFtueUtil.FtueArrowType.DAILY_CHECKIN) {
            return null;
        }

        // This can still be null when the entry carries no ftueMsg, and the caller then treats it
        // as no bubble.
        return generalTypeData.ftueMsg;
    }


    /**
     * convertView must contain every id looked up below; a missing one ends in a
     * NullPointerException on first use. Each optional part sets its visibility in every branch,
     * so a view already filled for another entry gets its visibility reset for this one.
     */
    public static void initGeneralTypeView(final View convertView,
                                            final GeneralTypeData generalTypeData,
                                            final Activity context) {

        // The core data supplies the timing fields numMillisLeft and refTimeRemainingMillis. The
        // visual info fetched by generalId supplies the icon, the text colors, the badge drawable
        // and the background and click colors used at the end.
        final GeneralTypeCoreData generalTypeCoreData = generalTypeData.generalTypeCoreData;


        ///////////////////////////////////////////////////////////////////////////////////////////
        /*
         * UI visuals are looked up by the entry's generalId
         */
        ConfigHome.UIVisualInfo uiVisualInfo = ConfigHome.getVisualInfo(generalTypeData.generalId);


        ((ImageView) convertView.findViewById(R.id.main_icon)).setImageResource(uiVisualInfo.imageId);

        RelativeLayout titleContainer = (RelativeLayout) convertView.findViewById(R.id.title_container);
        final TextView titleView = (TextView) titleContainer.findViewById(R.id.title_id);
        titleView.setText(generalTypeData.title);
        // useDarkText picks the dark or the light palette for both the title and the first
        // description, so the two if/else blocks must stay in step.
        if (uiVisualInfo.useDarkText) {
            titleView.setTextColor(context.getResources().getColor(R.color.text_dark));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.white));
        }


        final TextView descView1 = (TextView) convertView.findViewById(R.id.desc_id1);
        descView1.setText(generalTypeData.desc1);
        if (uiVisualInfo.useDarkText) {
            descView1.setTextColor(context.getResources().getColor(R.color.text_standard));
        } else {
            descView1.setTextColor(context.getResources().getColor(R.color.white85));
        }


        TextView descView2 = (TextView) convertView.findViewById(R.id.desc_id2);
        // The second description appears only when desc2 is non-null, and its text depends on the
        // timing fields. If both are negative there is no timing, so desc2 is shown as is. If
        // numMillisLeft is 0 or more, that time is formatted into desc2 and the result is parsed
        // as HTML. Otherwise the entry counts as expired and 0 is formatted. Example:
        // numMillisLeft -1 with refTimeRemainingMillis 60000 takes the expired branch and formats
        // 0. The text color comes from descColorId2 in every case.
        if (generalTypeData.desc2 != null) {
            descView2.setVisibility(View.VISIBLE);

            /**
             * There is a descView2
             * Determine whether to do a countdown or not
             */
            if (generalTypeCoreData.numMillisLeft < 0 &&
                    generalTypeCoreData.refTimeRemainingMillis < 0) {
                /**
                 * No time info available, just display the text as is
                 */
                descView2.setText(generalTypeData.desc2);
            } else if (generalTypeCoreData.numMillisLeft >= 0) {
                /**
                 * If entry data not expired,
                 *      Calculate time left and display the time.
                 */
                descView2.setText(Html.fromHtml(TimeUtil.determinieDurationStr(generalTypeCoreData.numMillisLeft, generalTypeData.desc2)));
            } else {
                /**
                 * If entry data expired,
                 *      Display 0 as the time.
                 */
                descView2.setText(TimeUtil.determinieDurationStr(0, generalTypeData.desc2));
            }

            // Get the TextColor
            descView2.setTextColor(ResourceUtil.getColor1(uiVisualInfo.descColorId2, context));
        } else {
            descView2.setVisibility(View.GONE);
        }


        RelativeLayout pointsContainer1 = (RelativeLayout) convertView.findViewById(R.id.points_container1);
        TextView pointsText1 = (TextView) pointsContainer1.findViewById(R.id.points_text1);
        // Two ids get a live status badge instead of points text. In-market shows the state from
        // InMarketDialogUtilV2, and push-notif shows whether notifications are enabled on the
        // device. Every other entry shows pointsContainerText1, or hides the badge when that is
        // null. The coin icon is hidden in all three visible cases.
        if (generalTypeData.generalId.equals("entry_type_inmarket")) {
            pointsContainer1.setVisibility(View.VISIBLE);
            pointsContainer1.setBackground(context.getDrawable(uiVisualInfo.pointsContainerDrawableId));
            pointsContainer1.findViewById(R.id.coin_icon).setVisibility(View.GONE);
            pointsText1.setVisibility(View.VISIBLE);

            // ENABLED maps to enabled, INCOMPLETE to incomplete, and DISABLED or OTHER_DISABLED to
            // disabled, each with its own status color. Any other state leaves the text and color
            // of pointsText1 as they were.
            InMarketDialogUtilV2.InMarketState pastObservedState = InMarketDialogUtilV2.determineInMarketState(context);
            if (pastObservedState == InMarketDialogUtilV2.InMarketState.ENABLED) {
                pointsText1.setText(LocStringUtil.getLocString0(R.string.general_enabled, context));
                pointsText1.setTextColor(context.getResources().getColor(R.color.status_enabled));
            } else if (pastObservedState == InMarketDialogUtilV2.InMarketState.INCOMPLETE) {
                pointsText1.setText(LocStringUtil.getLocString0(R.string.general_incomplete, context));
                pointsText1.setTextColor(context.getResources().getColor(R.color.status_incomplete));
            } else if (pastObservedState == InMarketDialogUtilV2.InMarketState.DISABLED ||
                            pastObservedState == InMarketDialogUtilV2.InMarketState.OTHER_DISABLED) {
                pointsText1.setText(LocStringUtil.getLocString0(R.string.general_disabled, context));
                pointsText1.setTextColor(context.getResources().getColor(R.color.status_disabled));
            }

        } else if (generalTypeData.generalId.equals("entry_type_enable_pushnotif")) {
            pointsContainer1.setVisibility(View.VISIBLE);
            pointsContainer1.setBackground(context.getDrawable(uiVisualInfo.pointsContainerDrawableId));
            pointsContainer1.findViewById(R.id.coin_icon).setVisibility(View.GONE);
            pointsText1.setVisibility(View.VISIBLE);

            // This uses the status_positive and status_negative colors rather than the
            // status_enabled and status_disabled colors of the in-market badge.
            if (DeviceUtil.checkIsNotificationEnabled(context)) {
                pointsText1.setText(LocStringUtil.getLocString0(R.string.general_enabled, context));
                pointsText1.setTextColor(context.getResources().getColor(R.color.status_positive));
            } else {
                pointsText1.setText(LocStringUtil.getLocString0(R.string.general_disabled, context));
                pointsText1.setTextColor(context.getResources().getColor(R.color.status_negative));
            }


        } else {
            if (generalTypeData.pointsContainerText1 == null) {
                pointsContainer1.setVisibility(View.GONE);
            } else {
                pointsContainer1.setVisibility(View.VISIBLE);
                pointsContainer1.setBackground(context.getDrawable(uiVisualInfo.pointsContainerDrawableId));
                pointsContainer1.findViewById(R.id.coin_icon).setVisibility(View.GONE);
                pointsText1.setVisibility(View.VISIBLE);
                pointsText1.setText(generalTypeData.pointsContainerText1);
                // Here the text color comes from the visual info, while the two status branches
                // above use fixed status colors.
                pointsText1.setTextColor(context.getResources().getColor(uiVisualInfo.pointsTextColorId));
            }
        }



        /**
         * Handle the FTUE msg display if applicable
         */
        final View ftueBubbleView = convertView.findViewById(R.id.ftue_left_arrow_animation);
        final TextView ftueBubbleTextView = (TextView) convertView.findViewById(R.id.ftue_msg);
        final TextView titleIdSpacer = (TextView) convertView.findViewById(R.id.title_id_spacer);
        // A non-null message turns on the arrow bubble and its text. Otherwise all three FTUE
        // views are set to GONE so they take no layout space.
        String ftueMsg = getDailyCheckinFtueMsg(generalTypeData, context);
        if (ftueMsg != null) {
            ftueBubbleView.setVisibility(View.VISIBLE);
            ftueBubbleTextView.setVisibility(View.VISIBLE);
            ftueBubbleTextView.setText(generalTypeData.ftueMsg);

            // The spacer holds the title, parsed as HTML, but is INVISIBLE. Unlike GONE, INVISIBLE
            // keeps the measured size, so the spacer reserves the title's width without drawing
            // the title a second time.
            titleIdSpacer.setText(Html.fromHtml(generalTypeData.title));
            titleIdSpacer.setVisibility(View.INVISIBLE);
        } else {
            ftueBubbleView.setVisibility(View.GONE);
            ftueBubbleTextView.setVisibility(View.GONE);
            titleIdSpacer.setVisibility(View.GONE);
        }



        // The background is set last as a selector built from the visual info's normal and click
        // colors, which gives the row its pressed look.
        ViewLibUtil.setBackground(convertView, HomeUtil.initSelectorStates(uiVisualInfo.backgroundColor, uiVisualInfo.clickColor, context));
    }
}
