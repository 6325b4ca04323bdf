/*
 * Wraps the play-with-app SDK entries of one home row; the constructor keeps the caller's list
 * itself, not a copy.
 */
package com.belrolio.model;

import java.util.ArrayList;

/**
 * Home category row of play-time apps.
 */
public class CategoryPlayAppData {
    public final ArrayList<PlayWithAppSdkData> playWithAppSdkDataList;

    public CategoryPlayAppData(ArrayList<PlayWithAppSdkData> playWithAppSdkDataList) {
        this.playWithAppSdkDataList = playWithAppSdkDataList;
    }
}
