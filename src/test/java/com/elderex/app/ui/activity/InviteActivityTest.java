/*
 * One Robolectric test builds a referral between two fresh users on a StubServer, then opens
 * InviteActivity as the inviter and checks both tabs. setUp starts the server for the application
 * and tearDown stops it. The test destroys the activity itself before the server goes away.
 */
package com.elderex.app.ui.activity;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.MyJson;
import com.belrolio.util.LibUtil;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StubServer;

/**
 * The tabbed invite screen: the invite page first, then the referral status tab.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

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
    public void theInviteTabShowsTheCodeAndTheStatusTabWhoEnteredIt() throws Exception {
        newAnonUser(context);
        // The inviter's JSON is kept so it can be restored as the stored user after the second
        // user has signed up and entered the code.
        MyJson.MyJsonObject inviter = signUp("ann@example.com", "Ann", context);
        String code = LibSharedPrefJson.getUserInfo(context).myReferrerCode;
        newAnonUser(context);
        signUp("bob@example.com", "Bob", context);
        enterReferrer(code, context);
        // Restoring the inviter makes the screen load the inviter's data instead of the second
        // user's.
        LibSharedPrefJson.saveUserJsonInfo(inviter, context);
        LibUtil.handleTimeReset();

        ActivityController<InviteActivity> screen = Robolectric.buildActivity(InviteActivity.class).setup();
        InviteActivity page = screen.get();
        final TextView codeView = page.findViewById(R.id.invite_main_referrer_code_container).findViewById(R.id.invite_text2_id);
        // The code is filled in asynchronously, so the test waits until the text is non-empty
        // before comparing.
        await("the invite page", () -> codeView.getText().length() > 0);
        assertEquals(code, codeView.getText().toString());

        ((ViewPager) page.findViewById(R.id.tabanim_viewpager)).setCurrentItem(1);
        final TextView qualified = page.findViewById(R.id.invite_status_qualified_invites);
        // The second tab loads its status asynchronously. The qualified count of 1 is the single
        // referral entered above.
        await("the referral status", () -> qualified != null && "1".equals(qualified.getText().toString()));
        // Laying the list out lets findText see the rows the adapter has bound, including the
        // second user's name.
        layout(page.findViewById(R.id.recycler_view_id));
        assertNotNull(findText(page.findViewById(R.id.recycler_view_id), "Bob"));
        screen.pause().stop().destroy();
    }
}
