/*
 * Finishes the offer bottom sheet once it is shown. It picks the expanded or collapsed state from
 * the goal list, clears the sheet background, and builds the confirm button bar pinned to the
 * bottom of the dialog's container. The bar is also stored in
 * OfferConfirmDialogUtil.buttonContainer for the slide callback. A ButtonContainerPostRunnable
 * posted to the bar then lets the shared scroll helper act on it on a later pass of the main loop.
 */
package com.elderex.app.utils_dialog;

import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elderex.app.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolio.helper.BottomSheetScrollHelper;
import com.belrolio.model.OfferCoreData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.BottomSheetUtil;

public class OfferDialogShowListener implements DialogInterface.OnShowListener {


    //*******************************************
    //region Fields

    final OfferCoreData data;
    final Context context;
    final BottomSheetDialog dialog;
    final OfferConfirmDialogUtil.IOfferWallResponse response;
    final BottomSheetScrollHelper scrollHelper;

    //endregion Fields
    //*******************************************


    //*******************************************
    //region Lifecycle

    public OfferDialogShowListener(OfferCoreData data, Context context, BottomSheetDialog dialog, OfferConfirmDialogUtil.IOfferWallResponse response, BottomSheetScrollHelper scrollHelper) {
        this.data = data;
        this.context = context;
        this.dialog = dialog;
        this.response = response;
        this.scrollHelper = scrollHelper;
    };

    //endregion Lifecycle
    //*******************************************


    //*******************************************
    //region Public Methods

    @Override
    public void onShow(DialogInterface dialog) {//All of this code will be executed AFTER layouts have been converted into views

        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;

        // design_bottom_sheet is the sheet frame in BottomSheetDialog's own layout. If it is not
        // found, nothing below runs, including the button bar.
        FrameLayout bottomSheet = (FrameLayout) sheetDialog.findViewById(R.id.design_bottom_sheet);

        if(bottomSheet != null){

            // BottomSheetUtil decides from the goal list whether the sheet opens fully expanded or
            // collapsed.
            if (BottomSheetUtil.checkShouldBottomSheetExpand(data.multiRewardGoalList)) {
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            else {
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_COLLAPSED);
            }


            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));

            CoordinatorLayout coordinator = (CoordinatorLayout) sheetDialog.findViewById(R.id.coordinator);
            FrameLayout container = (FrameLayout) sheetDialog.findViewById(R.id.container);
            // The bar goes into the dialog's outer container rather than the scrolling content, so
            // it stays in place while the content scrolls.
            View buttonContainer = OfferConfirmDialogUtil.createButtonContainer(data, container, context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtil.playDialogConfirm(context);
                    // Uses the stored field, because the onShow parameter named dialog hides it
                    // inside this method.
                    OfferDialogShowListener.this.dialog.dismiss();
                    response.onClick();
                }
            });

            // Full width, wrap-content height and bottom gravity place the bar along the
            // container's bottom edge.
            buttonContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams) buttonContainer.getLayoutParams()).gravity = Gravity.BOTTOM;

            container.addView(buttonContainer);

            // Published so OfferConfirmDialogUtil's onSlide can pass this bar to the scroll
            // helper.
            OfferConfirmDialogUtil.buttonContainer = buttonContainer;

            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));

            // Posting defers the helper call until after this show pass, once the bar has been
            // added to the container.
            buttonContainer.post(new ButtonContainerPostRunnable(this, buttonContainer));

        }
    }

    //endregion Public Methods
    //*******************************************


}//end of class
