/*
 * Opens the help page for an anonymous user on a stub server and waits for its five entries, then
 * checks the version line. It then follows the FAQ entry into the web view screen and the delete
 * entry into the delete-account page.
 */
package com.belrolio.ui.fragment;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.findText;
import static com.elderex.app.ui.bonus.BonusTestSupport.newAnonUser;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.WebViewActivity;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/**
 * The help page lists the server's entries and the app's version; FAQ opens its link in the app's web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMainFragmentTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void faqOpensItsLinkInTheWebViewScreen() throws Exception {
        // Creates an anonymous user first, so the page opens with a user in place.
        newAnonUser(context);
        ContainerLibActivity page = openPage(ContainerLibActivity.FragType.HELP_MAIN);
        final LinearLayout entries = page.findViewById(R.id.entry_container_id);
        // The entries come from the server asynchronously; five rows means the list is complete.
        await("the help entries", () -> entries.getChildCount() == 5);
        // the manifest's version name and code
        assertEquals("Version 1.0 (1)", ((TextView) page.findViewById(R.id.setting_version_value)).getText().toString());

        findText(entries, "FAQ").performClick();
        // Drains the main looper so the click's started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the web view screen from the exact intent the page sent, so whatever that intent
        // carries reaches the screen as it would in the app.
        WebViewActivity webPage = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webPage.findViewById(R.id.default_wv);
        // Robolectric's shadow records the last URL passed to the WebView, so the link can be
        // checked without a network.
        assertEquals("https://help.rewardsapp.example/faq", shadowOf(webView).getLastLoadedUrl());

        // the delete entry leads to the delete-account page
        findText(entries, "Delete my account").performClick();
        // getNextStartedActivity hands out intents in order, and the FAQ intent was already taken,
        // so this one is the delete entry's.
        Intent deleteIntent = shadowOf(page).getNextStartedActivity();
        // The container activity picks its fragment from the fragment_page extra, which holds the
        // enum name.
        assertEquals(ContainerLibActivity.FragType.DELETE_ACCOUNT.name(), deleteIntent.getStringExtra("fragment_page"));
    }
}
