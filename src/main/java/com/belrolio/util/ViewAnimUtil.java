package com.belrolio.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewAnimUtil {

    private ViewAnimUtil() {}

    /**
     * Fades a list row in and slides it up; rows further below firstAnimIndex start later.
     */
    public static void tryPlayRecyclerViewAnim(View view, int position, int firstAnimIndex, RecyclerView recyclerView) {
        if (position < firstAnimIndex) {
            return;
        }
        view.setAlpha(0f);
        // Starts 24 dp below its place, in pixels: on a density-2 screen that is 48 px.
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 24);
        // Each row past firstAnimIndex waits 50 ms more; the third row after it starts at 150 ms.
        view.animate().alpha(1f).translationY(0f).setDuration(300)
                .setStartDelay(50L * (position - firstAnimIndex)).start();
    }
}
