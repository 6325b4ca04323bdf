package com.belrolio.util;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belrolio.R;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.ui.fragment.MissingRewardsFragment;
import com.belrolio.ui.other.ContainerLibActivity;

/**
 * The menu of an in-progress offer: report a reward that did not arrive.
 */
public class InProgMenuUtil {

    private InProgMenuUtil() {}

    /**
     * submitSuccess is told when the missing-reward claim of this offer was sent.
     */
    public static void showMenuChoices(final OfferInProgressData data, final Context context, View anchorView,
                                       final MissingRewardsFragment.ISubmitSuccess submitSuccess) {
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        // The only item, with id 0. The listener does not check the id.
        popupMenu.getMenu().add(0, 0, 0, LocStringUtil.getLocString0(R.string.inprog_menu_missing_reward, context));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The missing rewards page reads the offer and the callback from these statics.
                MissingRewardsFragment.sInprogOfferData = data;
                // Both statics must be set before the page starts so that it finds them when
                // created.
                MissingRewardsFragment.sResponseSubmitSuccess = submitSuccess;
                // context must be an Activity, or this cast throws.
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.MISSING_REWARDS, (Activity) context);
                return true;
            }
        });
        popupMenu.show();
    }
}
