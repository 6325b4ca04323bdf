/*
 * Builds a popup menu with one entry per choice, using each choice's list index as both the item
 * id and the order. On a tap, it hands the matching choice back through IResponse.
 */
package com.belrolio.util;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belrolio.model.VipRewardChoiceData;

import java.util.ArrayList;

/**
 * The menu of ways to receive a VIP reward, shown at the tapped view.
 */
public class InvitePaymentChoicesUtil {

    private InvitePaymentChoicesUtil() {}

    public interface IResponse {
        void onSelectItem(VipRewardChoiceData dataObj);
    }

    public static void showMenuChoices(final ArrayList<VipRewardChoiceData> choiceList, Activity activity, View anchorView, final IResponse response) {
        PopupMenu popupMenu = new PopupMenu(activity, anchorView);
        for (int i = 0; i < choiceList.size(); i++) {
            // The click handler looks the choice up by this id, so the list must keep its order
            // until the menu closes.
            popupMenu.getMenu().add(0, i, i, choiceList.get(i).dispText);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // For example, tapping the third entry gives id 2 and so choiceList.get(2).
                response.onSelectItem(choiceList.get(item.getItemId()));
                return true;
            }
        });
        popupMenu.show();
    }
}
