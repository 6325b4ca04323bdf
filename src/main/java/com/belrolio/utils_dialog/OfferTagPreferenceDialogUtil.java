/*
 * Shows a multi-choice dialog of offer categories and returns the checked ones. The label and
 * checked arrays run parallel to the choices, and a choice starts checked when any selected tag
 * has the same tagId. The same checked array is the dialog's initial state, is updated by the item
 * listener and is read by OK to collect the result.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elderex.app.R;
import com.belrolio.model.OfferTagData;
import com.belrolio.util.LocStringUtil;

import java.util.ArrayList;

/**
 * The offer category choice of the profile details: the categories with a check box each, the
 * selected ones (matched by tagId) checked.
 */
public class OfferTagPreferenceDialogUtil {

    private OfferTagPreferenceDialogUtil() {}

    /**
     * Called from OK with the checked categories, in the order of the choices; cancel calls
     * nothing.
     */
    public interface IResponse {
        /**
         * The list holds the OfferTagData objects from the choices list, not those passed in as
         * selected, and it is empty when nothing is checked.
         */
        void onClick(ArrayList selectedOfferTags);
    }

    /**
     * Null lists count as empty: no choices yet, or nothing selected.
     */
    public static void showOfferTagPreference(ArrayList selectedOfferTags, ArrayList offerTagChoices, Activity activity, final IResponse response) {
        final ArrayList choices = offerTagChoices != null ? offerTagChoices : new ArrayList();
        String[] choiceTexts = new String[choices.size()];
        // This array is shared by the dialog, the item listener and the OK handler, so it must
        // stay the same length as choices.
        final boolean[] checked = new boolean[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            // Elements of both raw lists are cast to OfferTagData, so any other element type
            // throws here. Each choice's tagId must be non-null because equals is called on it.
            OfferTagData choice = (OfferTagData) choices.get(i);
            choiceTexts[i] = choice.tagChoiceDisp;
            if (selectedOfferTags != null) {
                // Every selected tag is compared with every choice. For example, choices A, B, C
                // and selected [C] give checked = {false, false, true]; a duplicate in selected
                // only sets true again.
                for (int j = 0; j < selectedOfferTags.size(); j++) {
                    if (choice.tagId.equals(((OfferTagData) selectedOfferTags.get(j)).tagId)) {
                        checked[i] = true;
                    }
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(LocStringUtil.getLocString0(R.string.profile_category_preference_title, activity));
        builder.setMultiChoiceItems(choiceTexts, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // OK reads this array, not the dialog's own state, so this line keeps it in step
                // with the user's taps.
                checked[which] = isChecked;
            }
        });
        // A null listener makes Cancel simply close the dialog.
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList picked = new ArrayList();
                for (int i = 0; i < choices.size(); i++) {
                    if (checked[i]) {
                        picked.add(choices.get(i));
                    }
                }
                // The callback runs even when picked is empty, so the caller can clear all
                // categories.
                response.onClick(picked);
            }
        });
        builder.show();
    }
}
