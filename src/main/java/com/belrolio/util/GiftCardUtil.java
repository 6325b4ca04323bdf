package com.belrolio.util;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GiftCardUtil {

    private GiftCardUtil() {}

    /**
     * One row of layoutId per denomination of the card, in order, replacing earlier rows.
     */
    public static void addDenomButtons(int layoutId, ArrayList cardList, ViewGroup container, LayoutInflater inflater, Resources resources) {
        // Removing first means a repeated call does not stack rows.
        container.removeAllViews();
        for (int i = 0; i < cardList.size(); i++) {
            // Only the size of cardList decides how many rows are attached.
            inflater.inflate(layoutId, container, true);
        }
    }
}
