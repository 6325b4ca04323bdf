package com.belrolio.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elderex.app.ui.bonus.BonusTestSupport;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.StubServer;

/**
 * What the account tests share: a registered user whose e-mail link was opened, the screens
 * opened the way the app opens them, typing into the form fields and answering dialogs.
 */
public final class AccountTestSupport {

    public static final String PASSWORD = "secret12";

    private AccountTestSupport() {}

    /** An anonymous user turned registered (password PASSWORD), with the verification link opened. */
    public static void verifiedUser(StubServer server, String email, Context context) throws Exception {
        BonusTestSupport.newAnonUser(context);
        BonusTestSupport.signUp(email, email.substring(0, email.indexOf('@')), context);
        // The token of the last "verify" mail the server stored for this address.
        String token = server.store().lastToken(email, "verify");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/link/verify_email?token=" + token).openConnection();
        // The body is read in full, so the request is complete before its status is checked.
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** A plain activity to start screens from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the host started last, created and resumed. */
    public static <T extends Activity> T next(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("a started screen", intent);
        // Fails if the last started screen is of another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the intent, so its extras reach the screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what was posted to the main thread while the screen was created.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The container page of that type, started as the app starts it. */
    public static ContainerLibActivity openPage(ContainerLibActivity.FragType type) {
        Activity host = host();
        ContainerLibActivity.startFrag1(type, host);
        return next(host, ContainerLibActivity.class);
    }

    /** Types into the field of a text-input container. */
    public static void type(View root, int containerId, String text) {
        TextInputLayout container = root.findViewById(containerId);
        EditText edit = container.getEditText();
        edit.setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the alert showing now. */
    public static void confirmDialog() {
        // The cast fails if the dialog showing is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) BonusTestSupport.shownDialog();
        assertNotNull("a dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
