/*
 * Item decorations add pixel space around RecyclerView rows. Each sets one side of an item's
 * offset rect, chosen by the item's adapter position compared with the state's item count.
 */
package com.belrolio.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemSpacingUtil {

    private RecyclerViewItemSpacingUtil() {}

    /**
     * Space below every item but the last.
     */
    public static class VerticalListItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public VerticalListItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // NO_POSITION marks a view with no adapter position. For example, with 5 items,
            // positions 0 to 3 get the bottom spacing and position 4 gets none.
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Space above the first item and below the last.
     */
    public static class TopBottomSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int topSpacing;
        private final int bottomSpacing;

        public TopBottomSpacingDecoration(int topSpacing, int bottomSpacing) {
            this.topSpacing = topSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only position 0 gets the top space; NO_POSITION can never equal 0, so it needs no
            // check here.
            if (position == 0) {
                outRect.top = topSpacing;
            }
            // With a single item, that item is both first and last, so it gets both the top and
            // the bottom spacing.
            if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
                outRect.bottom = bottomSpacing;
            }
        }
    }
}
