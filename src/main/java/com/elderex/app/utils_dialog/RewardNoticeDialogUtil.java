/*
 * Shows two kinds of reward announcement dialog. A badge notice takes its title, icon, points,
 * description and button text from a NewRewardNotice and cannot be cancelled. A reward notice
 * shows a title, an optional message, points and one row per scratcher reward. In both, OK
 * dismisses the dialog and then calls ShowRewardClick.onDismissNewReward, and a notice sound plays
 * after show().
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ScratcherUtil;

import java.util.ArrayList;

public class RewardNoticeDialogUtil {

    public interface ShowRewardClick {
        void onDismissNewReward();
    }

    /**
     * Every text, including the OK button caption, comes from the NewRewardNotice fields; the
     * badge icon is set through ImageUtil with badge_default as the drawable argument.
     */
    public static void showBadgeNotice(NewRewardNotice newBadge, final ShowRewardClick listener,
                                       final Activity parentActivity) {
        View alertDlgView = parentActivity.getLayoutInflater().inflate(R.layout.dialog_show_badge, null);
        TextView txtview =  (TextView) alertDlgView.findViewById(R.id.popup_badge_title);
        txtview.setText(newBadge.badgeTitle);

        ImageView iv = (ImageView) alertDlgView.findViewById(R.id.badge_img_icon);
        int iconcolor = parentActivity.getResources().getColor(R.color.badge_icon_active);
        ImageUtil.displayImage1(newBadge.badgeIconURL, iv, R.drawable.badge_default, parentActivity);

        String amount = newBadge.badgePtsStr;
        TextView txtAmount =  (TextView) alertDlgView.findViewById(R.id.popup_badge_bonus);
        txtAmount.setText(amount);

        TextView txtview2 =  (TextView) alertDlgView.findViewById(R.id.popup_badge_subtitle);
        txtview2.setText(newBadge.badgeDesc);

        Button ok_btn = (Button) alertDlgView.findViewById(R.id.popup_badge_close);
        ok_btn.setText(newBadge.badgeButtonText);

        final AlertDialog helpdlg = new AlertDialog.Builder(parentActivity).create();
        // The badge dialog cannot be cancelled, so onDismissNewReward is reached only through its
        // button.
        helpdlg.setCancelable(false);
        ok_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                helpdlg.dismiss();
                listener.onDismissNewReward();
            }
        });

        helpdlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        helpdlg.setView(alertDlgView);
        helpdlg.show();
        AudioUtil.playShowBadge(parentActivity);
    }

    public static void showRewardNotice(String title, String message, String pointAmount,
                                        ArrayList<ScratcherAnimalAndQty> scratchers,
                                        final ShowRewardClick listener,
                                        final Activity parentActivity) {

        View alertDlgView = parentActivity.getLayoutInflater().inflate(R.layout.dialog_reward_notice, null);
        TextView txtview =  (TextView) alertDlgView.findViewById(R.id.reward_notice_title);
        txtview.setText(title);

        TextView textmsg =  (TextView) alertDlgView.findViewById(R.id.reward_notice_msg);
        // A null message hides the text view; an empty string still leaves it visible, showing
        // nothing.
        if (message!=null) {
            textmsg.setVisibility(View.VISIBLE);
            textmsg.setText(message);
        } else {
            textmsg.setVisibility(View.GONE);
        }

        TextView amounttxt =  (TextView) alertDlgView.findViewById(R.id.reward_notice_point_amount);
        amounttxt.setText(pointAmount);

        //scratcher rewards
        LinearLayout rewardContainer = (LinearLayout) alertDlgView.findViewById(R.id.scratcher_reward_container_top);
        // The container and each of its children are hidden first, so only rows matched to a
        // scratcher below become visible.
        rewardContainer.setVisibility(View.GONE);
        for (int ichild = 0; ichild < rewardContainer.getChildCount(); ++ichild ) {
            rewardContainer.getChildAt(ichild).setVisibility(View.GONE);
        }
        if (scratchers != null && scratchers.size() > 0) {
            rewardContainer.setVisibility(View.VISIBLE);

            for (int ireward = 0; ireward < scratchers.size(); ++ireward) {
                // Rows are found by resource name: index 0 looks up "scratcher_reward_entry_1",
                // index 1 "scratcher_reward_entry_2", and so on. When no view is found, that
                // scratcher is skipped, so entries beyond the rows in the layout are not shown.
                String viewresid = "scratcher_reward_entry_" + (ireward+1);
                View viewreward = ResourceUtil.getViewByString(viewresid, alertDlgView, parentActivity);
                if (viewreward != null) {
                    viewreward.setVisibility(View.VISIBLE);
                    ScratcherData.LavelTypeEnum enumanimal = scratchers.get(ireward).scratcherAnimalTypeEnum;
                    String qty = scratchers.get(ireward).scratcherQtyStr;

                    // The icon and text color come from ScratcherUtil for each animal type; the
                    // quantity text is shown as given.
                    ScratcherUtil.ScratcherVisualInfo visualInfo = ScratcherUtil.getScratcherInfo(enumanimal);
                    ImageView iv_icon = (ImageView) viewreward.findViewById(R.id.scratcher_icon);
                    iv_icon.setImageResource(visualInfo.animalIconId);   //enter resource icon

                    TextView textinfo = (TextView) viewreward.findViewById(R.id.scratcher_qty);
                    int defaultColor = parentActivity.getResources().getColor(visualInfo.defaultColorId);
                    textinfo.setTextColor(defaultColor);
                    textinfo.setText(qty);
                }
            }
        }

        // This dialog keeps the default cancelable setting, so back can close it without
        // onDismissNewReward being called.
        final AlertDialog helpdlg = new AlertDialog.Builder(parentActivity).create();
        Button ok_btn = (Button) alertDlgView.findViewById(R.id.reward_notice_ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                helpdlg.dismiss();
                listener.onDismissNewReward();
            }
        });

        helpdlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        helpdlg.setView(alertDlgView);
        helpdlg.show();
        // The sound plays once the dialog is shown, independent of any button press.
        AudioUtil.playNewRewardNotice(parentActivity);
    }

}
