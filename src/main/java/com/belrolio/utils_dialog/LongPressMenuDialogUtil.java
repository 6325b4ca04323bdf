/*
 * Shows a two-entry list dialog for an offer and reports the chosen MenuChoiceData through
 * IResponse. The titles array is copied from the choices in the same order, so the index the
 * dialog reports maps straight back to its MenuChoiceData.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrolio.R;
import com.belrolio.util.LocStringUtil;

import java.util.ArrayList;

/**
 * The menu of an offer (long press or triple dot): share it, or remove it from the list.
 */
public class LongPressMenuDialogUtil {

    public interface IResponse {
        void onClick(MenuChoiceData menuChoiceData);
    }

    /**
     * One menu entry; entryId tells the caller which one was chosen.
     */
    public static class MenuChoiceData {
        public final String entryId;
        public final String title;

        public MenuChoiceData(String entryId, String title) {
            this.entryId = entryId;
            this.title = title;
        }
    }

    public static void showMenuOffer(Context context, final IResponse response) {
        final ArrayList<MenuChoiceData> choices = new ArrayList<MenuChoiceData>();
        // Callers tell the entries apart by the ids "shared_id" and "remove_offer_id"; the titles
        // are localized text for display only.
        choices.add(new MenuChoiceData("shared_id", LocStringUtil.getLocString0(R.string.offer_menu_share, context)));
        choices.add(new MenuChoiceData("remove_offer_id", LocStringUtil.getLocString0(R.string.offer_menu_remove_offer, context)));

        // titles[i] mirrors choices[i]. For example, tapping the second row gives which = 1, and
        // the caller receives the "remove_offer_id" entry.
        String[] titles = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            titles[i] = choices.get(i).title;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is closed before the callback, so the chosen action runs with the menu
                // already gone.
                dialog.dismiss();
                response.onClick(choices.get(which));
            }
        });
        builder.create().show();
    }
}
