package com.belrolio.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Keeps a bottom sheet's content usable next to a button bar pinned to the bottom of the screen:
 * the content gets bottom padding as tall as the bar, the bar follows the sheet when it slides
 * down, and a scrolled content view keeps its touches from dragging the sheet.
 */
public class BottomSheetScrollHelper {

    private final View paddingView;

    public BottomSheetScrollHelper(View paddingView, Context context) {
        this.paddingView = paddingView;
    }

    /**
     * Runs once the button bar is laid out and its height is known.
     */
    public void handleButtonContainerPost(View buttonContainer, BottomSheetDialog dialog, Context context) {
        if (paddingView != null) {
            // Left, top and right padding are kept; only the bottom takes the bar's height so the
            // last content is not hidden under it. A bar not yet laid out has height 0 and adds
            // nothing.
            paddingView.setPadding(paddingView.getPaddingLeft(), paddingView.getPaddingTop(),
                    paddingView.getPaddingRight(), buttonContainer.getHeight());
        }
    }

    /**
     * While the content is scrolled away from its top, the sheet must not take the drag.
     */
    public void handleTouchScrollView(View scrollView, MotionEvent event, BottomSheetDialog dialog) {
        if (scrollView.getParent() != null) {
            // Recomputed on every touch, so once the content is back at its top the sheet can take
            // the drag again.
            scrollView.getParent().requestDisallowInterceptTouchEvent(scrollView.canScrollVertically(-1));
        }
    }

    /**
     * slideOffset runs from -1 (hidden) over 0 (collapsed) to 1 (expanded); below 0 the bar moves
     * down with the sheet.
     */
    public void handleOnSlide(float slideOffset, BottomSheetDialog dialog, View buttonContainer) {
        if (buttonContainer == null) {
            return;
        }
        // Example: at -0.5 with a 120 px bar, the bar moves down 60 px. At 0 or above it stays in
        // place.
        float translation = (slideOffset < 0) ? -slideOffset * buttonContainer.getHeight() : 0f;
        buttonContainer.setTranslationY(translation);
    }
}
