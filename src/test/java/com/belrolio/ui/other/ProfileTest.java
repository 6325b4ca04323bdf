package com.belrolio.ui.other;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.belrolio.util.LibUtil;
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
 * The profile against the stand-in server: the points the server holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShowsThePoints() throws Exception {
        server.store().creditPoints(userId(context), 1234, "Welcome offer");
        final int points = (int) server.store().pointsOf(userId(context));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final TextView pointsView = profile.findViewById(R.id.current_points_value);
        final String expected = LibUtil.getBalanceString(points, context);
        await("the profile", () -> expected.equals(pointsView.getText().toString()));
    }
}
