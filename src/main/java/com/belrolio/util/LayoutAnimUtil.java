package com.belrolio.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutAnimUtil {

    private LayoutAnimUtil() {}

    /**
     * List items fade in and slide up, one after the other.
     */
    public static LayoutAnimationController createRecyclerAnimationController(Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Each item starts 20% of its own height below its place and slides up while fading from
        // transparent to opaque. Both animations share the set's interpolator.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(300);
        // Each item starts 0.15 of the duration after the previous one: 0.15 × 300 ms = 45 ms, so
        // the fourth item starts at 135 ms.
        return new LayoutAnimationController(set, 0.15f);
    }
}
