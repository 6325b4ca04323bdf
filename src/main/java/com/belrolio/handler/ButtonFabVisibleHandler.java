package com.belrolio.handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Shows a floating button while the bottom entry of a list is out of view and hides it once the
 * bottom is reached or the list cannot scroll.
 */
public class ButtonFabVisibleHandler {

    public void onScrolled(LinearLayoutManager layoutManager, FloatingActionButton fabButton,
                           boolean canScrollVertically, int bottomPosition) {
        // Nothing to do until both the list and the button are bound.
        if (fabButton == null || layoutManager == null) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // A list that cannot scroll has no hidden bottom, so the button hides even when
        // bottomPosition lies past the last visible entry.
        if (!canScrollVertically || lastVisible >= bottomPosition) {
            fabButton.hide();
        } else {
            fabButton.show();
        }
    }
}
