package com.belrolio.ui.home;

import static com.elderex.app.ui.bonus.BonusTestSupport.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.http_request.AnonCreateRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.elderex.app.ui.home.MainActivity;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * What the HOME tab tests share: the stand-in server with a new anonymous user, waiting for the
 * app's background requests, and finding views by their text.
 */
final class HomeTestSupport {

    private HomeTestSupport() {}

    static StubServer startServerWithUser(Context context) throws Exception {
        StubServer server = StubServer.start(0);
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.SERVER_URL, server.baseUrl(), context);
        // Arrays, because the callbacks can only write to effectively final captures.
        final boolean[] done = {false};
        final String[] error = {null};
        new AnonCreateRequest().createUser(null, null, new AnonCreateRequest.IRequestResponse() {
            public void onStartService() {}
            public void onError(ErrorParseUtil.ErrorObject e) { error[0] = e.errorMsg; }
            // The user is saved before onFinally sets done, so after the wait it is stored.
            public void onSuccess(AnonCreateRequest.ResponseInfo r) { LibSharedPrefJson.saveUserJsonInfo(r.userJsonInfo, context); }
            public void onFinally() { done[0] = true; }
        }, context);
        // Ends only when onFinally runs; an error is then reported through fail.
        await("the new user", () -> done[0]);
        if (error[0] != null) {
            fail(error[0]);
        }
        // A new session: the cached pages of an earlier test are fetched again.
        LibUtil.handleTimeReset();
        InProgressOfferActivity.resetFetch();
        return server;
    }

    /** Runs the main looper until cond holds (the app's requests answer on a background thread). */
    static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // 500 tries with a 20 ms sleep each is about 10 s, plus the time spent idling, before the
        // wait fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs what the background answers posted to the main thread before cond
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** MainActivity on its HOME tab, once the list has come from the server with the row that shows the text. */
    static RecyclerView openHome(String rowText) throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        await("the HOME tab", () -> MainActivity.getHomeFragment() != null
                && MainActivity.getHomeFragment().getRecyclerView() != null);
        final RecyclerView list = MainActivity.getHomeFragment().getRecyclerView();
        await("the home list", () -> {
            layout(list);
            // Both must hold: the HOME time stamp set and the row shown. The list is laid out on
            // every try, since rows are bound only when laid out.
            return TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.HOME) != 0 && findText(list, rowText) != null;
        });
        // screens the launch of MainActivity itself started are not what the tests look at
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return list;
    }

    /** Lays a view out tall enough that all rows of its lists are bound. */
    static void layout(View root) {
        // The 8000 px height lets the RecyclerView bind every row, and findText only finds bound
        // views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list that shows the text: the child of the list that holds it. */
    static View rowOf(ViewGroup list, String text) {
        layout(list);
        View view = findText(list, text);
        assertNotNull("row " + text, view);
        // Climbs until the direct child of the list; findText searched inside the list, so the
        // loop ends there.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; that counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the server's offer postback does when the partner reports the offer completed. */
    static int completeOfferOnServer(StubServer server, String offerId, Context context) throws Exception {
        JSONObject seed;
        // The postback secret comes from the seed.json next to StubServer, so the request carries
        // that seed's value.
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = (JSONObject) new JSONParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String secret = (String) ((JSONObject) seed.get("settings")).get("postback_secret");
        URL url = new URL(server.baseUrl() + "/elderex/postback/offer_complete?secret=" + secret
                + "&user_id=" + LibSharedPrefJson.getUserInfo(context).userId + "&offer_id=" + offerId);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Only the HTTP status is returned; the body is not read.
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }
}
