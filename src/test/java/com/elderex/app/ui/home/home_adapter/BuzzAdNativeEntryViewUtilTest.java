/*
 * Builds one native ad entry row from an ad worth 120 points, checks its points badge and hidden
 * custom call-to-action, then clicks the row. The click must mark the ad as clicked and drop its
 * entry from the secondary home list saved in DbHome, leaving the other entry, which wraps a
 * separate NativeAd of the same ad.
 */
package com.elderex.app.ui.home.home_adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.HomeData;
import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.model.BuzzAdData;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A BuzzAd native ad as a home entry: its points badge, and its removal from the home list once clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzAdNativeEntryViewUtilTest {

    @Test
    public void aClickedAdEntryLeavesTheHomeList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 120 is the value expected later in the points text.
        Ad ad = new Ad(9L, "Puzzle game", "Reach level 5", null, "Play", null, 0, 120, null, null, null, null,
                Collections.<String>emptyList(), Collections.<String>emptyList());
        BuzzAdData buzzAdData = new BuzzAdData(new NativeAd("1200", ad));
        // The second entry wraps its own NativeAd of the same Ad, so the removal has to take the
        // clicked entry and not just any entry of that ad.
        HomeData other = new HomeData(new BuzzAdData(new NativeAd("1200", ad)));
        ArrayList<HomeData> homeList = new ArrayList<>();
        homeList.add(new HomeData(buzzAdData));
        homeList.add(other);
        // The assertions after the click read this same list object.
        DbHome.saveHomeList(DbHome.HomeType.SECONDARY, homeList);

        RelativeLayout row = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.buzzad_item, null);
        final boolean[] participated = new boolean[1];
        BuzzAdNativeEntryViewUtil.initBuzzAdView(row, buzzAdData, () -> participated[0] = true, activity);
        assertEquals(View.VISIBLE, row.findViewById(R.id.buzzad_points_container).getVisibility());
        assertEquals("120", ((TextView) row.findViewById(R.id.buzzad_points)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.buzz_custom_cta_view).getVisibility());

        row.performClick();
        assertTrue(buzzAdData.nativeAd.isClicked());
        // Of the two saved entries one remains, and assertSame requires it to be the untouched
        // one.
        assertEquals(1, homeList.size());
        assertSame(other, homeList.get(0));
    }
}
