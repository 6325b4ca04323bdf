/*
 * Runs a missing-reward claim end to end under Robolectric against a StubServer. A verified user
 * is set up and an encrypted precheck click puts the offer in progress, and then the offer's menu
 * opens the claim page. The test picks a goal, feeds a temp image back through the page's picker
 * result, types a note and submits. It confirms the success dialog, then fetches the in-progress
 * list again to check that goal g1 is under review. inProgressOffer turns the callback-based
 * request into a blocking lookup by polling a flag that onFinally sets.
 */
package com.belrolio.ui.fragment;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.dialogView;
import static com.elderex.app.ui.bonus.BonusTestSupport.findText;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.http_request.InProgressOfferRequest;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.model.SingleGoalData;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.InProgMenuUtil;
import com.belrolio.util.RequestUtil;
import com.elderex.app.R;
import com.elderex.app.http_request.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.StubServer;

/**
 * A missing-reward claim for a goal of an in-progress offer, recorded by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingRewardsFragmentTest {

    private Context context;
    private StubServer server;

    /**
     * JUnit runs this before each test and tearDown after it, whether the test passed or failed,
     * so each test gets its own started server.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user's in-progress offer of that title, as the in-progress list gives it. */
    private OfferInProgressData inProgressOffer(String title) throws Exception {
        // The callbacks fill these from outside this method, so the results sit in a final list
        // and a one-element array that the lambda passed to await can read.
        final ArrayList<OfferInProgressData> offers = new ArrayList<>();
        final boolean[] done = new boolean[1];
        new InProgressOfferRequest().fetchInProgressOffers(new InProgressOfferRequest.IRequestResponse() {
            public void onStartService() {}
            // onError records nothing, so if the request fails and onFinally still runs, the list
            // stays empty and the search below ends in the AssertionError.
            public void onError(ErrorParseUtil.ErrorObject errObj) {}
            public void onSuccess(InProgressOfferRequest.ResponseInfo respInfo) {
                offers.addAll(OfferInProgressData.parseJsonDataList(respInfo.inprogressJsonList));
            }
            public void onFinally() { done[0] = true; }
        }, context);
        // Polls the flag that only onFinally sets, not one set in onSuccess.
        await("the in-progress offers", () -> done[0]);
        for (OfferInProgressData offer : offers) {
            // The first offer whose title matches exactly is returned, so with duplicate titles
            // the earliest in the server's order wins.
            if (title.equals(offer.getTitle(null, null))) {
                return offer;
            }
        }
        // Failing here names the missing title, instead of handing the test a null that breaks
        // later.
        throw new AssertionError("no in-progress offer " + title);
    }

    @Test
    public void aClaimWithAScreenshotIsRecordedByTheServer() throws Exception {
        verifiedUser(server, "ann@example.com", context);
        // the user clicked the offer, as its precheck request does
        CryptUtil.EncryptObject click = HttpUtil.createRequestEncrypted(
                Collections.singletonMap("offer_json_data_str", "{\"offer_id\":\"of_shop\"}"), context);
        // The body is the encrypted offer JSON sent as its encoded string, and a 200 means the
        // server took the click that the in-progress fetch on the next line depends on.
        assertEquals(200, RequestUtil.requestGET(server.baseUrl() + "/elderex/precheck_offer_click", click.dataEncodedStr).code());
        OfferInProgressData offer = inProgressOffer("ShopSmart");

        // the offer's menu opens the claim page
        Activity host = host();
        InProgMenuUtil.showMenuChoices(offer, host, host.getWindow().getDecorView(), null);
        // Robolectric keeps the most recently shown popup, and item 0 is taken as the claim entry,
        // so reordering the menu breaks this step.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ContainerLibActivity page = next(host, ContainerLibActivity.class);
        final View root = page.getWindow().getDecorView();
        final RadioGroup goals = root.findViewById(R.id.radio_group_id);
        // The upload-size hint becoming visible is the sign that the page has loaded. Looking for
        // goal buttons before that could find none.
        await("the page", () -> root.findViewById(R.id.missing_rewards_upload_size_limit).getVisibility() == View.VISIBLE);

        ((RadioButton) findText(goals, "Create an account")).setChecked(true);
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 0, 0, 0});
        // Tapping the first image slot starts a picker for a result, which the shadow records
        // instead of launching.
        click(root, R.id.add_img_id_1);
        ShadowActivity shadowPage = shadowOf(page);
        Intent pick = shadowPage.getNextStartedActivityForResult().intent;
        // The same request intent is passed back so Robolectric can match it to its request code.
        // RESULT_OK with a file Uri is what the page reads as the chosen image.
        shadowPage.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // Runs the work posted by the page's result handling before the note is typed and the form
        // is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        type(root, R.id.et_email_container, "I created the account yesterday.");
        click(root, R.id.submit_btn_id);

        await("the answer", () -> {
            try {
                // dialogView can fail with AssertionError before the dialog exists, and catching
                // it keeps the poll going instead of failing the test early.
                return dialogView(R.id.confirm_id) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        // the success dialog says the report was sent
        assertNotNull(findText(((View) dialogView(R.id.confirm_id)).getRootView(), context.getString(R.string.missing_rewards_submitted)));
        ((View) dialogView(R.id.confirm_id)).performClick();
        // Pressing the dialog's confirm finishes the claim page.
        assertTrue(page.isFinishing());

        // the server holds the claim: that goal is now under review
        SingleGoalData claimed = null;
        // Fetches the list from the server again, so the check reads the server's state and not
        // the page's copy.
        for (SingleGoalData goal : inProgressOffer("ShopSmart").goalList) {
            if (goal.goalId.equals("g1")) {
                claimed = goal;
            }
        }
        assertNotNull(claimed);
        assertTrue(claimed.isUnderReview);
    }
}
