package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elderex.app.R;
import com.belrolio.model.GiftCardPreferenceData;
import com.belrolio.util.LocStringUtil;

import java.util.ArrayList;

/**
 * The preferred gift card choice of the profile details: one line per card, "title (country)",
 * the current one checked.
 */
public class GiftCardPreferenceDialogUtil {

    private GiftCardPreferenceDialogUtil() {}

    /**
     * Called with the picked card; closing the dialog without a pick calls nothing.
     */
    public interface IResponse {
        void onClick(GiftCardPreferenceData selectedGiftcardChoice);
    }

    /**
     * selectedIndex -1 checks no line.
     */
    public static void showGiftCardPreference(int selectedIndex, final ArrayList giftCardChoices, Context context, final IResponse response) {
        // Every element must be a GiftCardPreferenceData. The texts keep list order, so which
        // indexes giftCardChoices directly.
        String[] choiceTexts = new String[giftCardChoices.size()];
        for (int i = 0; i < giftCardChoices.size(); i++) {
            GiftCardPreferenceData choice = (GiftCardPreferenceData) giftCardChoices.get(i);
            // E.g. title "Card" and country "US" give "Card (US)".
            choiceTexts[i] = choice.title + " (" + choice.country + ")";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(LocStringUtil.getLocString0(R.string.profile_giftcard_preference_title, context));
        // A tap closes the dialog and reports the pick at once; there is no OK button.
        builder.setSingleChoiceItems(choiceTexts, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                response.onClick((GiftCardPreferenceData) giftCardChoices.get(which));
            }
        });
        builder.show();
    }
}
