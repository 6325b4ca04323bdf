/*
 * Runs when the in-progress offer bottom sheet appears. It sets the sheet's starting state, clears
 * the sheet background, and builds the action button container, pinning it to the bottom of the
 * dialog's container. It stores that container in InProgOfferConfirmDialogUtil.buttonContainer,
 * where the slide callback reads it. It then posts a ButtonContainerPostRunnable, so the shared
 * BottomSheetScrollHelper handles the container after this callback finishes.
 */
package com.belrolio.utils_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolio.helper.BottomSheetScrollHelper;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.util.BottomSheetUtil;
import com.belrolio.util.InProgOfferUtil;

class BottomSheetShowListener implements DialogInterface.OnShowListener {

    final OfferInProgressData data;
    final InProgOfferUtil.InprogOfferType type;
    final Context context;
    final BottomSheetDialog dialog;
    final InProgOfferConfirmDialogUtil.IResponse response;
    /**
     * The same helper instance that the sheet's touch listener and slide callback use, so all
     * three go through one helper.
     */
    final BottomSheetScrollHelper helper;

    BottomSheetShowListener(OfferInProgressData data, InProgOfferUtil.InprogOfferType type, Context context, BottomSheetDialog dialog, InProgOfferConfirmDialogUtil.IResponse response, BottomSheetScrollHelper helper) {
        this.data = data;
        this.type = type;
        this.context = context;
        this.dialog = dialog;
        this.response = response;
        this.helper = helper;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        // Material's own id for the sheet frame; if it is absent, nothing below runs and no button
        // container is added.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {

            // With BottomSheetUtil as it stands, this check returns false, so the sheet starts
            // collapsed.
            if (BottomSheetUtil.checkShouldBottomSheetExpand(data.goalList)){
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                int stateCollapsed = BottomSheetBehavior.STATE_COLLAPSED;
                behavior.setState(stateCollapsed);
            }

            // Fix: show app content behind dialog, when in "hidden" state.
            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));

            // Fix the button to the bottom, by manipulating the layout FrameLayout,
            // actual background can be ANY coordinate-Layout.
            CoordinatorLayout coordinatorLayout = dialog.findViewById(R.id.coordinator);
            // The button container is added here, to the dialog's container, outside the content
            // view set on the dialog.
            FrameLayout bottomSheetContainer = dialog.findViewById(R.id.container);

            View buttonContainer = InProgOfferConfirmDialogUtil.createButtonContainer(
                    type, data, bottomSheetContainer, context,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses through the stored dialog, then reports the click, the
                            // same order the sheet's own yes button uses.
                            BottomSheetShowListener.this.dialog.dismiss();
                            response.onClick();
                        }
                    }
            );

            // Alter button layout, to be anchored at bottom
            buttonContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams lp1 = ((FrameLayout.LayoutParams)buttonContainer.getLayoutParams());
            // With full width and wrapped height, bottom gravity places the buttons along the
            // container's bottom edge.
            lp1.gravity = Gravity.BOTTOM;

            bottomSheetContainer.addView(buttonContainer);

            // Remember the container, so the slide callback can move it.
            InProgOfferConfirmDialogUtil.buttonContainer = buttonContainer;

            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
            // post runs the helper later on the UI thread, after this callback returns and once
            // the new container is part of the view tree.
            buttonContainer.post(new ButtonContainerPostRunnable(this, buttonContainer));
        }

    }
}
