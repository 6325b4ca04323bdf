/*
 * Deferred step of showing the bottom sheet: it hands the posted button container, with the
 * listener's dialog and context, to the scroll helper.
 */
package com.belrolio.utils_dialog;

import android.view.View;

class ButtonContainerPostRunnable implements Runnable {

    final BottomSheetShowListener showListener;
    final View view;

    ButtonContainerPostRunnable(BottomSheetShowListener showListener, View view) {
        this.showListener = showListener;
        this.view = view;
    }

    @Override
    public void run() {
        showListener.helper.handleButtonContainerPost(view, showListener.dialog, showListener.context);
    }
}
