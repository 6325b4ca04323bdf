/*
 * A Runnable that OfferDialogShowListener posts to the confirm button bar. When the view's message
 * queue runs it, it passes the bar and the owner's dialog and context to the owner's shared
 * BottomSheetScrollHelper.
 */
package com.elderex.app.utils_dialog;

import android.view.View;

class ButtonContainerPostRunnable implements Runnable {

    //*******************************************
    //region Fields

    final OfferDialogShowListener owner;
    final View buttonView;

    //endregion Fields
    //*******************************************


    //*******************************************
    //region Lifecycle

    ButtonContainerPostRunnable(OfferDialogShowListener owner, View buttonView) {
        this.owner = owner;
        this.buttonView = buttonView;
    }

    //endregion Lifecycle
    //*******************************************


    //*******************************************
    //region Public Methods

    @Override
    public void run() {
        // Reads the owner's fields directly, so it uses the same helper instance the popup's touch
        // and slide listeners use.
        owner.scrollHelper.handleButtonContainerPost(buttonView, owner.dialog, owner.context);
    }

    //endregion Public Methods
    //*******************************************


}//end of class
