/*
 * One Robolectric test calls trackSocialNetworkLinked from a fresh Activity with no user saved. It
 * then checks that a true "Twitter Link" super property is set on the MixpanelAPI instance
 * obtained with the same token.
 */
package com.elderex.app.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older Mixpanel trackers.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPanelInactiveUtilTest {

    @Test
    public void aLinkedTwitterAccountBecomesASuperPropertyEvenWithoutAStoredUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixPanelInactiveUtil.trackSocialNetworkLinked(activity);
        assertTrue(MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN").getSuperProperties().getBoolean("Twitter Link"));
    }
}
