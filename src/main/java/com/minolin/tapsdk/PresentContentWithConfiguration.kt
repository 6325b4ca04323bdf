/*
 * Opens the web-view activity when the offer configuration has a webview or a navigation-bar show
 * value of 0; otherwise it opens the dialog activity.
 */
package com.minolin.tapsdk

internal fun presentContentWithConfiguration(){
    if (MinoLin.currentOfferConfiguration?.webview != null){
        MinoLin.startTRWebViewActivity()
    } else if (MinoLin.currentOfferConfiguration?.navigationBar?.show?.equals(0) == true) {
        MinoLin.startTRWebViewActivity()
    } else {
        MinoLin.startDialogActivity()
    }
}
