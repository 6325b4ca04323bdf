/*
 * Exercises the secondary home wall fragment against a fresh StubServer with a new anonymous user
 * for each test. One test checks what the fetch stores: one play entry and a package recorded as
 * not on the device. The other finds the fyber entry in the adapter's filtered rows, taps it,
 * ticks the checkbox of the intro dialog it opens and checks that the stored flag for showing that
 * dialog is now off.
 */
package com.elderex.app.ui.home;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.model.HomeData;
import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.localcache.preference.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.StubServer;

/**
 * The secondary home wall (HomeSecondaryFragment) and its fyber entry against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSecondaryFragmentTest {

    private Context context;
    private StubServer server;
    private HomeSecondaryFragment fragment;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new HomeSecondaryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView fetchWall() throws Exception {
        fragment.reloadHomeWall(true);
        final RecyclerView list = fragment.getRecyclerView();
        // Each poll lays the list out again so rows delivered by the background answer are bound
        // before findText looks for the video entry's title.
        await("the secondary wall", () -> {
            layout(list);
            return findText(list, "Watch videos") != null;
        });
        return list;
    }

    @Test
    public void wallShowsTheServersEntriesAndNotesPlayAppsNotOnDevice() throws Exception {
        fetchWall();

        // The fetch saves its play entries under the SECONDARY home type; the server's answer must
        // yield exactly one.
        assertEquals(1, DbHome.getKarmaPlayDataList(DbHome.HomeType.SECONDARY).size());
        // No app with this package is installed in the Robolectric environment, so the app has to
        // record it as not on the device.
        assertTrue(SharedPrefUtil.isNotOnDevice(context, "com.example.wordgarden"));
    }

    @Test
    public void fyberEntryShowsItsIntroAndKeepsNeverShowAgain() throws Exception {
        RecyclerView list = fetchWall();
        ArrayList<HomeData> rows = ((HomeAdapter) list.getAdapter()).getFilteredDataList();
        // Stays -1 when no row carries the fyber id; if several do, the loop keeps the last one.
        int fyber = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).mGeneralTypeData != null && "entry_type_fyber".equals(rows.get(i).mGeneralTypeData.generalId)) {
                fyber = i;
            }
        }
        // Scrolling makes the list bind a view holder at that position; for a row never bound,
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(fyber);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(fyber).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Offer wall", ((TextView) dialogView(R.id.dialog_title)).getText().toString());
        ((CheckBox) dialogView(R.id.dialog_checkbox)).setChecked(true);
        dialogView(R.id.dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default passed is true, so false can only come from the value stored when OK was
        // tapped with the checkbox ticked.
        assertFalse(LibSharedPrefBool.getBooleanFlagDefault1(LibSharedPrefBool.BoolKey.SHOW_FYBER_DIALOG, true, context));
    }
}
