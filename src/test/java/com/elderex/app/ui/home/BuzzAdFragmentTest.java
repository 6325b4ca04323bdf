/*
 * One Robolectric test of BuzzAdFragment when the ad network returns no ads. It turns on the
 * USE_BUZZAD flag and sets BuzzAd user info built from JSON. It then attaches the fragment to a
 * plain AppCompatActivity and idles the main looper. Finally it checks that the progress dialog
 * has closed and that the empty layout titled "No offers" has replaced the list.
 */
package com.elderex.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.model.UserInfo;
import com.elderex.app.sdk.BuzzAdUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The BuzzAd list page when the ad network has no ad for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzAdFragmentTest {

    @Test
    public void aRequestWithNoAdAvailableClosesTheProgressAndShowsTheEmptyView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.USE_BUZZAD, true, activity);
        // Only the fields present in the JSON are set; the rest of UserInfo keeps Gson's defaults.
        BuzzAdUtil.setUserInfo(new Gson().fromJson("{\"clientUserId\":\"c42\",\"birthYear\":-1}", UserInfo.class), activity);
        BuzzAdFragment fragment = new BuzzAdFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling lets the ad request and its callbacks finish on the main thread before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is taken to be the progress dialog the fragment opened for the
        // request.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        View view = fragment.requireView();
        // With no ads the list is hidden entirely, not shown empty.
        assertEquals(View.GONE, view.findViewById(R.id.generic_recycler).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptylayout_id).getVisibility());
        assertEquals("No offers", ((TextView) view.findViewById(R.id.generic_empty_title)).getText().toString());
    }
}
