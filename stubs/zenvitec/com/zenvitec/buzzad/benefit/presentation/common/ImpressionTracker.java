// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) impression tracker: reports once
// when at least the given share of the view is on screen.
package com.zenvitec.buzzad.benefit.presentation.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ImpressionTracker {
    public interface OnImpressListener {
        void onImpress(View view);
    }

    private final View view;
    private final float minVisibleRatio;
    private final OnImpressListener listener;
    private boolean impressed = false;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            check();
            return true;
        }
    };

    public ImpressionTracker(View view, OnImpressListener listener) {
        this(view, 0.5f, listener);
    }

    public ImpressionTracker(View view, float minVisibleRatio, OnImpressListener listener) {
        this.view = view;
        this.minVisibleRatio = minVisibleRatio;
        this.listener = listener;
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public boolean isImpressed() {
        return impressed;
    }

    public void destroy() {
        view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    private void check() {
        Rect rect = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        if (impressed || area == 0 || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return;
        }
        if ((long) rect.width() * rect.height() >= area * minVisibleRatio) {
            impressed = true;
            destroy();
            listener.onImpress(view);
        }
    }
}
