package com.belrolio.handler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating button that jumps a list to its top or to its bottom. The button shows while the
 * user scrolls towards its end of the list and hides once that end is reached.
 */
public class ButtonQuickNavScrollHandler {

    public enum NavType {
        GOTO_TOP,
        GOTO_BOTTOM,
    }

    private NavType navType;
    // Position the bottom button jumps to; -1 jumps to the adapter's last item.
    private int clickGoToPos = -1;

    public void initHandler(NavType navType, final RecyclerView recyclerView, FloatingActionButton button) {
        this.navType = navType;
        // Starts hidden; onScrolled shows it once the user moves towards the target end.
        button.hide();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, not the parameter, so a later initHandler call also changes
                // where this listener jumps.
                if (ButtonQuickNavScrollHandler.this.navType == NavType.GOTO_TOP) {
                    recyclerView.scrollToPosition(0);
                } else {
                    int position = clickGoToPos;
                    // With no stored position it jumps to the last item: 10 items go to position
                    // 9. An empty adapter gives -1, and nothing scrolls.
                    if (position < 0 && recyclerView.getAdapter() != null) {
                        position = recyclerView.getAdapter().getItemCount() - 1;
                    }
                    if (position >= 0) {
                        recyclerView.scrollToPosition(position);
                    }
                }
            }
        });
    }

    public void setClickGoToPos(int position) {
        this.clickGoToPos = position;
    }

    public void onScrolled(RecyclerView recyclerView, FloatingActionButton button, int dx, int dy) {
        if (navType == NavType.GOTO_TOP) {
            // With a zero dy and content still above, neither branch runs and the button keeps its
            // current state.
            if (dy < 0 && recyclerView.canScrollVertically(-1)) {
                button.show();
            } else if (!recyclerView.canScrollVertically(-1) || dy > 0) {
                button.hide();
            }
        } else {
            if (dy > 0 && recyclerView.canScrollVertically(1)) {
                button.show();
            } else if (!recyclerView.canScrollVertically(1) || dy < 0) {
                button.hide();
            }
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, FloatingActionButton button, int newState) {
        // Only the settled state matters here; dragging and flinging are left to onScrolled.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // At rest, the button stays only while its end of the list is still out of reach.
        int direction = navType == NavType.GOTO_TOP ? -1 : 1;
        if (!recyclerView.canScrollVertically(direction)) {
            button.hide();
        }
    }
}
