/*
 * Builds and shows a non-cancelable notice dialog that lists received scratcher rewards. It
 * inflates a layout looked up by name and fills in the title and message. It then hides every
 * child of the reward container and shows and fills one numbered entry per reward. The source of
 * the rewards only picks the confirm button's label. Because the dialog cannot be cancelled, the
 * listener called by that button is the only way out, and it must dismiss the dialog. A notice
 * sound plays right after the dialog appears.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolio.R;
import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ScratcherUtil;

import java.util.ArrayList;

public class ScratcherDialogUtilV2 {
    public interface IScratcherResponse {
        void onConfirm(AlertDialog dialog);
    }

    /**
     * Tells where the rewards came from; within this method it affects only the button text.
     */
    public enum ScratcherSourceEnum {
        DAILY_QUEST,
        KARMA_PLAY
    }

    public static void showScratcherReceived(ScratcherSourceEnum source, String dailyQuestTitle, String dailyQuestMsg, ArrayList<ScratcherAnimalAndQty> rewards, Activity a, final IScratcherResponse listener) {
        int layoutLastCheckIn = ResourceUtil.getLayoutIdFromString("dialog_scratchers_received_notice", a);
        final View layout = LayoutInflater.from(a).inflate(layoutLastCheckIn, null);
        final AlertDialog dialog = new AlertDialog.Builder(a).create();

        TextView textViewTitle = (TextView) ResourceUtil.getViewByString("scratcher_dialog_title", layout, a);
        textViewTitle.setText(dailyQuestTitle);
        TextView textViewMessage = (TextView) ResourceUtil.getViewByString("scratcher_dialog_msg", layout, a);
        textViewMessage.setText(dailyQuestMsg);

        LinearLayout rewardContainer = (LinearLayout) ResourceUtil.getViewByString("scratcher_reward_container_top", layout, a);

        // Hiding all children first keeps unused slots hidden; with one reward and three slots,
        // only entry 1 is shown.
        for (int i = 0; i < rewardContainer.getChildCount(); i++) {
            rewardContainer.getChildAt(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < rewards.size(); i++) {
            // Entry ids are 1-based: reward index i maps to scratcher_reward_entry_(i+1), and a
            // missing view means the reward is skipped.
            View rewardLayout = ResourceUtil.getViewByString("scratcher_reward_entry_" + (i + 1), layout, a);
            if (rewardLayout != null) {
                rewardLayout.setVisibility(View.VISIBLE);
                ScratcherData.LavelTypeEnum ScratcherAnimalTypeEnum = rewards.get(i).scratcherAnimalTypeEnum;
                String scratcherQtyStr = rewards.get(i).scratcherQtyStr;
                // Icon and quantity colour are both taken from the visual info for the reward's
                // type.
                ScratcherUtil.ScratcherVisualInfo scratcherInfo = ScratcherUtil.getScratcherInfo(ScratcherAnimalTypeEnum);
                ImageView scratcherImg = (ImageView) ResourceUtil.getViewByString("scratcher_icon", rewardLayout, a);
                scratcherImg.setImageResource(scratcherInfo.animalIconId);
                TextView scratcherText = (TextView) ResourceUtil.getViewByString("scratcher_qty", rewardLayout, a);
                scratcherText.setTextColor(a.getResources().getColor(scratcherInfo.defaultColorId));
                scratcherText.setText(scratcherQtyStr);
            }
        }

        Button okButton = (Button) ResourceUtil.getViewByString("scratcher_ok_btn", layout, a);

        // DAILY_QUEST gets the reveal label, and any other source, KARMA_PLAY included, gets the
        // plain OK label.
        if (source == ScratcherSourceEnum.DAILY_QUEST) {
            okButton.setText(LocStringUtil.getLocString0(R.string.quest_button_reveal, a));
        } else {
            okButton.setText(LocStringUtil.getLocString0(R.string.button_ok, a));
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not dismiss the dialog; the listener receives the dialog so it
                // can dismiss it or keep it open.
                listener.onConfirm(dialog);
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Blocks the back key and outside touches from closing the dialog, so only the listener
        // path can end it.
        dialog.setCancelable(false);
        dialog.setView(layout);
        dialog.show();
        AudioUtil.playScratcherReceivedNotice(a);
    }
}
