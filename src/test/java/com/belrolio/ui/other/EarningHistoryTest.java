/*
 * Checks that the earnings history screen lists a credit recorded on the StubServer and shows the
 * server's point total. setUp starts the server and makes an anonymous user. The test writes a
 * credit for that user straight into the server's store, starts the screen through the app's own
 * launcher from a plain host activity, and reads the row and the total once the list holds items.
 */
package com.belrolio.ui.other;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * The earnings history against the stand-in server: it lists the credits the server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class EarningHistoryTest {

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
    public void earningsHistoryListsTheCredits() throws Exception {
        // The credit goes straight into the server's store, so the screen can only show it by
        // fetching it.
        server.store().creditPoints(userId(context), 300, "Welcome offer");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EarningHistoryActivity.startActivityReorder(host, () -> { });
        // Robolectric records the intent the launcher started but does not launch it, so the
        // intent is replayed here to build the real screen.
        Activity page = Robolectric.buildActivity(EarningHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        final RecyclerView list = page.findViewById(R.id.recycler_view_id);
        // Both checks are needed: the list can be visible before its adapter has any rows.
        await("the history", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        layout(list);
        TextView title = findText(list, "Welcome offer");
        assertNotNull(title);
        TextView value = ((View) title.getParent()).findViewById(R.id.item_point_feed_value);
        // The value is looked up under the same parent as the title, so a value from another row
        // cannot match; the 300 credited shows as "+300 pts".
        assertEquals("+300 pts", value.getText().toString());
        // The total is compared with what the store reports, not with the credited 300 alone.
        assertEquals(String.valueOf(server.store().pointsOf(userId(context))),
                ((TextView) page.findViewById(R.id.earnings_history_points_value)).getText().toString());
    }
}
