package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elderex.app.R;
import com.elderex.app.model.GiftCardCountrySelectData;
import com.belrolio.util.LocStringUtil;

import java.util.ArrayList;

/**
 * The country picker of the gift card catalog: one line per country selector, the current one
 * checked.
 */
public class GiftCardCountrySelectDialogUtil {

    private GiftCardCountrySelectDialogUtil() {}

    /**
     * Called with the picked selector; closing the dialog without a pick calls nothing.
     */
    public interface IResponse {
        void onClick(GiftCardCountrySelectData selectInfo);
    }

    /**
     * selectedIndex -1 checks no line.
     */
    public static void showCountrySelect(int selectedIndex, final ArrayList countryList, Activity activity, final IResponse response) {
        // Every element must be a GiftCardCountrySelectData. The texts keep list order, so which
        // indexes countryList directly.
        String[] countryTexts = new String[countryList.size()];
        for (int i = 0; i < countryList.size(); i++) {
            countryTexts[i] = ((GiftCardCountrySelectData) countryList.get(i)).selectorTextDisp;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(LocStringUtil.getLocString0(R.string.rewards_select_country, activity));
        // A tap closes the dialog and reports the pick at once; there is no OK button.
        builder.setSingleChoiceItems(countryTexts, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                response.onClick((GiftCardCountrySelectData) countryList.get(which));
            }
        });
        builder.show();
    }
}
