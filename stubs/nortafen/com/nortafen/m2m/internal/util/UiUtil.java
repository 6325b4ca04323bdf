// Stand-in for the M2M SDK's UI helper, which holds the sound its notifications play.
package com.nortafen.m2m.internal.util;

public class UiUtil {
    public static int soundResId;
}
