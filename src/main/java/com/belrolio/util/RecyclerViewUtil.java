/*
 * Each public initializer chooses the orientation of a non-reversed LinearLayoutManager and passes
 * it to init. init attaches the layout manager, then each optional extra that is not null, and the
 * adapter last. Only the fixed-size variant touches setHasFixedSize; the others leave the view's
 * current setting as it is.
 */
package com.belrolio.util;

import android.content.Context;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up list views; the animation, scroll listener and item decoration are optional (null).
 */
public class RecyclerViewUtil {

    private RecyclerViewUtil() {}

    public static void initRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter, LayoutAnimationController animationController,
                                        Context context, RecyclerView.OnScrollListener scrollListener, RecyclerView.ItemDecoration itemDecoration) {
        init(recyclerView, new LinearLayoutManager(context, RecyclerView.VERTICAL, false), adapter, animationController, scrollListener, itemDecoration);
    }

    public static void initRecyclerViewHorizontal(RecyclerView recyclerView, RecyclerView.Adapter adapter, LayoutAnimationController animationController,
                                                  Context context, RecyclerView.OnScrollListener scrollListener, RecyclerView.ItemDecoration itemDecoration) {
        init(recyclerView, new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), adapter, animationController, scrollListener, itemDecoration);
    }

    public static void initRecyclerViewHorizontal1(boolean hasFixedSize, RecyclerView recyclerView, RecyclerView.Adapter adapter, LayoutAnimationController animationController,
                                                   Context context, RecyclerView.OnScrollListener scrollListener, RecyclerView.ItemDecoration itemDecoration) {
        // The fixed-size hint is set before the layout manager and adapter are attached; it tells
        // the view that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(hasFixedSize);
        initRecyclerViewHorizontal(recyclerView, adapter, animationController, context, scrollListener, itemDecoration);
    }

    private static void init(RecyclerView recyclerView, LinearLayoutManager layoutManager, RecyclerView.Adapter adapter, LayoutAnimationController animationController,
                             RecyclerView.OnScrollListener scrollListener, RecyclerView.ItemDecoration itemDecoration) {
        // The layout manager goes on first; a RecyclerView with an adapter but no layout manager
        // lays out no items.
        recyclerView.setLayoutManager(layoutManager);
        if (animationController != null) {
            recyclerView.setLayoutAnimation(animationController);
        }
        if (scrollListener != null) {
            // Scroll listeners and decorations are added, not replaced, so running the setup twice
            // on one view stacks them and doubles their effect.
            recyclerView.addOnScrollListener(scrollListener);
        }
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * True while the list can still scroll down.
     */
    public static boolean canScrollVertically(RecyclerView recyclerView) {
        // Direction 1 asks about scrolling toward the end, that is down. The call returns false at
        // the bottom or when all content already fits.
        return recyclerView.canScrollVertically(1);
    }
}
