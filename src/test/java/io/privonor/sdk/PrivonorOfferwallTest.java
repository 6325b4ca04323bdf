/*
 * Exercises the static Privonor API under Robolectric. Each test first initialises it with a hash
 * and a user id, then checks offerwall availability, the offerwall intent and activity, or the
 * partner-app request. The Robolectric shadows for connectivity and app ops are changed per test
 * to steer canShowOfferwall and getOfferwallIntent. The listener fields are read right after each
 * call returns, so the tests rely on the callbacks running synchronously on the calling thread.
 */
package io.privonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.elderex.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivonorOfferwallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records which initialisation callback fired: finished on success, or the exception on
     * failure.
     */
    private static final class InitResult implements PrivonorInitialisationListener {
        boolean finished;
        Exception error;

        @Override
        public void onInitialisationFinished() {
            finished = true;
        }

        @Override
        public void onInitialisationError(Exception e) {
            error = e;
        }
    }

    /**
     * Every test that calls this starts from an initialised SDK with user id "user-7". It fails at
     * once if init did not report success before returning.
     */
    private void init() {
        InitResult result = new InitResult();
        Privonor.init(app, "YOUR_PRIVONOR_SDK_HASH", new Privonor.Options().setUserId("user-7"), result);
        assertTrue(result.finished);
    }

    @Test
    public void initialisedOfferwallOpensWithNoOffers() throws Exception {
        init();
        assertTrue(Privonor.isInitialized());
        assertEquals("user-7", Privonor.getUserId(app));
        // With the test environment's defaults (a network present, terms not accepted), the
        // offerwall is reported as showable.
        assertTrue(Privonor.canShowOfferwall(app));

        List<String> seen = new ArrayList<>();
        // Registered before the activity is built, so that both its open and close callbacks land
        // in seen.
        Privonor.setOfferwallListener(new PrivonorOfferwallListener() {
            @Override
            public void onOfferwallOpened(String type) {
                seen.add("opened " + type);
            }

            @Override
            public void onOfferwallClosed(String type) {
                seen.add("closed " + type);
            }
        });
        // The two sub ids are carried as the extras "ua_network" and "ua_channel".
        Intent intent = Privonor.getOfferwallIntent(app, "sub1", "sub2");
        assertEquals(PrivonorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sub1", intent.getStringExtra("ua_network"));
        assertEquals("sub2", intent.getStringExtra("ua_channel"));

        // setup() drives the activity through create, start and resume. With no offers, the first
        // child of the content view is a TextView holding the empty-offerwall string.
        ActivityController<PrivonorActivity> offerwall = Robolectric.buildActivity(PrivonorActivity.class, intent).setup();
        TextView message = (TextView) ((ViewGroup) offerwall.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.privonor_offerwall_empty), message.getText().toString());
        offerwall.destroy();
        // Destroying the activity fires the close callback, giving the order opened then closed,
        // both with type "offerwall".
        assertEquals(Arrays.asList("opened offerwall", "closed offerwall"), seen);
        // The listener was set through a static call, so it is cleared once checked.
        Privonor.removeOfferwallListener();
    }

    @Test
    public void partnerAppsRequestAnswersWithoutCampaigns() throws Exception {
        init();
        // One-element arrays let the anonymous listener hand its results back. The checks after
        // the call assume that the listener ran before requestPartnerApps returned.
        final PrivonorCampaignResponse[] received = new PrivonorCampaignResponse[1];
        final PrivonorCampaignResponseError[] failed = new PrivonorCampaignResponseError[1];
        Privonor.requestPartnerApps(app, new FrameLayout(app), new PrivonorCampaignListener() {
            @Override
            public void onCampaignsReceived(PrivonorCampaignResponse campaignResponse) {
                received[0] = campaignResponse;
            }

            @Override
            public void onCampaignsReceivedError(PrivonorCampaignResponseError campaignResponseError) {
                failed[0] = campaignResponseError;
            }
        });
        assertNotNull(received[0]);
        assertNull(failed[0]);
    }

    @Test
    public void noContentOnceTosAndUsagePermissionAreGiven() throws Exception {
        init();
        // Accepts the terms with a null second argument.
        Privonor.setTosAccepted(app, null);
        // Grants the usage-stats app op to this process's uid and package. With that and the
        // accepted terms, the SDK reports no content.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertFalse(Privonor.canShowOfferwall(app));
        // The overload without sub ids fails with "no content available".
        PrivonorException e = assertThrows(PrivonorException.class, () -> Privonor.getOfferwallIntent(app));
        assertEquals("no content available", e.getMessage());
    }

    @Test
    public void offlineOfferwallIsRefused() throws Exception {
        init();
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Privonor.canShowOfferwall(app));
        PrivonorException e = assertThrows(PrivonorException.class, () -> Privonor.getOfferwallIntent(app, "sub1", "sub2"));
        // The failure is a PrivonorException but not the not-initialised subtype, so being offline
        // is told apart from a missing init.
        assertFalse(e instanceof PrivonorNotInitializedException);
        assertEquals("cannot display the offerwall without a network connection", e.getMessage());
    }

    @Test
    public void emptySdkHashFailsInit() {
        InitResult result = new InitResult();
        // The overload without Options is used here. An empty hash makes init report an error, and
        // finished stays false.
        Privonor.init(app, "", result);
        assertFalse(result.finished);
        assertEquals("sdk hash is empty", result.error.getMessage());
    }

    @Test
    public void startupProviderInitialisesFromManifestHash() throws Exception {
        // Creates the androidx.startup InitializationProvider under the app's authority so that
        // its initializers run.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.elderex.app.androidx-startup");
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s, since initialisation may finish off the calling thread.
        // If the deadline passes, the assertions below fail.
        while (!Privonor.canShowOfferwall(app) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(Privonor.isInitialized());
        assertTrue(Privonor.canShowOfferwall(app));
    }
}
