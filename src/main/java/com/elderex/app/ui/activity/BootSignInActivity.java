/*
 * Collects an email and password, checks them locally, asks the user to confirm, then runs the
 * sign-in on a background task and routes the outcome. On success it opens the home screen and
 * notifies the static listener; on failure it picks a screen, dialog or toast from the error
 * string held by the sign-in service. The progress dialog is shown before validation and stays up
 * behind the confirm dialog and during the task, and validation failure, confirm cancel and task
 * end each dismiss it. The last non-empty email is saved to preferences and reloaded into the
 * field on create. For an unverified email, a follow-up dialog can send a verification request
 * whose callbacks reuse the same progress dialog.
 */
package com.elderex.app.ui.activity;

import com.belrolio.localcache.LibSharedPrefJson;

import com.belrolio.ui.other.SignInActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.belrolio.http_request.SendVerifyRequest;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.model.UserData;
import com.elderex.app.sdk.BranchLinkUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.elderex.app.sdk.OneSignalUtil;
import com.elderex.app.service.SignInServiceBootup;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

/**
 * SignInActivity - sign in with email and password
 */
public class BootSignInActivity extends AppCompatActivity {

    // response interface
    private static IBootSigninResponse responseListener;
    /**
     * The listener is static, so it outlives this activity and is whatever the last caller of
     * startActivitySignin passed; after a successful sign-in it is called only when set.
     */
    public interface IBootSigninResponse {
        void onNavigateToHome();    // signin success & navigate to home
    }

    // UI references
    AutoCompleteTextView emailField;
    EditText passwordField;

    /**
     * Created once in onCreate and reused for every attempt; after a failed signInUser it is also
     * where the error string, the device owner name and email, and the unverified user id are read
     * from.
     */
    private SignInServiceBootup signInService;
    /**
     * Shared by the sign-in flow and the verification request, which is why its message is set
     * again before each sign-in show.
     */
    private ProgressDialog progressDialog;
    // Keep track of data for asynctask
    private String email;
    /**
     * Filled from the form in attemptSignIn and again in startSignInTask, and read by the task's
     * call instead of locals.
     */
    private String password;
    // Keep track of the login task to ensure we can cancel it if requested.
    private SafeAsyncTask<Boolean> signInTask;

    /**
     * Built in onCreate with this activity and used only by the unverified-email dialog to send
     * the verification email.
     */
    private SendVerifyRequest sendVerifyRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // init
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_sign_in);

        // init status bar color
        ThemeWidgetUtil.initStatusBarColor(this);

        // init appbar title
        ThemeWidgetUtil.initAppBarWithTitle(getString(R.string.appbar_sign_in), R.id.tabanim_toolbar, this);

        emailField = (AutoCompleteTextView) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password);

        TextView forgotPwdBtn = (TextView)findViewById(R.id.forgot_pwd);
        forgotPwdBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.RESET_PASSWORD, BootSignInActivity.this);
            }
    });


        // These helpers are created here once; the dialogs and the task below use these same
        // instances.
        sendVerifyRequest = new SendVerifyRequest(this);

        signInService = new SignInServiceBootup();
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.process_signing_in));
        // Not cancelable, so back presses and outside touches do not close it; it closes through
        // hideProgress.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (signInTask != null)
                    signInTask.cancel(false);
            }
        });

        ((Button)findViewById(R.id.signin_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignIn();
            }
        });

        // Restores the email stored by saveEmail; a missing or empty value leaves the field as the
        // layout set it.
        String oldEmail = SharedPrefString.getString(SharedPrefString.StringKey.SIGN_IN_FULLEMAIL, this);
        if (oldEmail != null && oldEmail.length() != 0)
            emailField.setText(oldEmail);

        // TRACK
        MixpanelUtil.trackSignInView(this);
    }

    // Attempt to sign in the account specified by the signin form.
    // If there are form errors (invalid email, missing fields, etc.), the
    // errors are presented and no actual signin attempt is made.

    private void attemptSignIn() {

        // Reset here because the verification flow swaps this same dialog to the submitting
        // message.
        progressDialog.setMessage(getString(R.string.process_signing_in));
        // Progress is shown before validation, so every failing branch below has to call
        // hideProgress.
        showProgress();

        // check
        emailField.setError(null);
        passwordField.setError(null);

        // email and password input
        email = emailField.getText().toString();
        password = passwordField.getText().toString();
        // The checks run in order and stop at the first failure, so only one toast shows; an empty
        // email with a short password reports only the empty email.
        boolean cancel = false;

        // check
        if (TextUtils.isEmpty(email)) {
            MyUtil.showActivityToast(this, getString(R.string.auth_error_empty_email));
            cancel = true;
        } else if (!email.contains("@")) {
            // The format check is only that the text contains an '@'; for example "a@b" passes
            // here.
            MyUtil.showActivityToast(this, getString(R.string.auth_error_invalid_email_format));
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            MyUtil.showActivityToast(this, getString(R.string.auth_error_empty_password));
            cancel = true;
        } else if (password.length() < 6) {
            // Length counts characters: "abc12" (5) is rejected, "abc123" (6) passes.
            MyUtil.showActivityToast(this, getString(R.string.auth_error_password_too_short));
            cancel = true;
        }

        if (cancel) {

            // Closes the progress shown above, since no task will run for this attempt.
            hideProgress();
            return;

        } else {

            // close keyboard
            InputMethodManager iimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Uses the email field's window token; the keyboard is hidden before the confirm
            // dialog appears.
            iimm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

            // save email for autofill
            saveEmail();

            // create a dialog to confirm
            showConfirmDialog();
        }
    }

    // confirm prompt for sign in
    private void showConfirmDialog() {

        // Progress stays visible behind this dialog; each way out of it either starts the task or
        // hides the progress.
        AlertDialog alertDialog = new AlertDialog.Builder(BootSignInActivity.this).create();
        alertDialog.setTitle(getString(R.string.auth_confirm_sign_in_title));
        // Shows the field's current text, the same email just read and saved in attemptSignIn.
        alertDialog.setMessage(getString(R.string.auth_confirm_sign_in_msg, emailField.getText().toString()));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // From here the task owns the progress dialog and hides it in onFinally.
                startSignInTask();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hideProgress();
            }
        });
        // A back press or outside touch cancels the dialog and also hides progress, so it is not
        // left showing with no task running.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideProgress();
            }
        });

        alertDialog.show();
    }

    private void startSignInTask() {
        // While a task is in flight this returns at once, so at most one sign-in runs at a time;
        // the reference is cleared in onFinally.
        if (signInTask != null) {
            return;
        }

        // Read again at confirm time; the task's call uses these fields.
        email = emailField.getText().toString();
        password = passwordField.getText().toString();

        // sign in async. task
        signInTask = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The Boolean from signIn is what onSuccess receives and passes on to
                // handleSignInResult.
                return signIn();
            }

            @Override
            public void onSuccess(final Boolean success) throws Exception {
                handleResult(success);
            }

            //*** sign in process
            public Boolean signIn() throws Exception {
                // Passes the activity as context together with the email and password captured in
                // startSignInTask.
                return signInService.signInUser(BootSignInActivity.this, email, password);
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                e.printStackTrace();
                // Any exception, whatever its cause, shows only the generic connection error
                // toast.
                MyUtil.showContextToast(LocStringUtil.getErrorGeneralConnection(BootSignInActivity.this), BootSignInActivity.this);
            }

            public void handleResult(Boolean success) {
                handleSignInResult(success);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                hideProgress();
                // hideProgress runs first so the dialog closes even after an exception; clearing
                // the reference lets the next attempt start a new task.
                signInTask = null;
            }
        };

        // execute async. task
        signInTask.execute();
    }

    private void handleSignInResult(boolean success) {

        // Read before branching, though only the success branch uses it.
        UserData user = MyUtil.getUserInfoAll(this);

        // Success alone is not enough: a stored status of exactly "F" shows the support toast and
        // stays here, any other status goes home.
        if (success) {  //*** sign in success

            // check status
            if (user.getUserInfo().getStatus().equals("F")) {

                MyUtil.showActivityToast(this, "Unexpected status. Please contact " + getString(R.string.info_support_email) + " for assistance");

            } else {    // success

                // TRACK: login
                MixpanelUtil.trackSignInEvent(LibSharedPrefJson.getUserInfo(this), "N/A", email, this);

                // Link setup and the push user id are set only after a successful sign-in with an
                // accepted status, using the id now stored for this user.
                BranchLinkUtil.initBranchLinksUrl(this);
                OneSignalUtil.setUserId(MyUtil.getUserIdStr(this));

                MainActivity.startMainHome( this );
                // MainActivity is started first, then the listener is told; this activity itself
                // is not finished here.
                if (responseListener != null)
                    responseListener.onNavigateToHome();
            }

        }

        else {  //*** sign in failed

            // check signin error object
            String errorMsg = signInService.getErrorMessage();

            // Null, empty or whitespace-only messages all fall back to the generic connection
            // error.
            if (errorMsg == null || errorMsg.trim().equals("")) {
                MyUtil.showContextToast(LocStringUtil.getErrorGeneralConnection(this), this);

            } else if (errorMsg.equals("412")) {  //*** account already used on this device

                // The owner name and email were filled in the service by the failed call and are
                // passed as extras to the next screen.
                Intent intent = new Intent(this, MultipleAccountActivity.class);
                intent.putExtra("account_name", signInService.getMultipleDeviceOwner());
                intent.putExtra("account_email", signInService.getMultipleDeviceOwnerEmail());
                startActivity(intent);

            } else if (errorMsg.equals("417")) {    // sign in limit
                // Matching is exact string equality, so "417_ban_dev" and "417_email_not_verified"
                // never reach this branch even though they start with "417".
                startActivity(new Intent(this, SignInLimitActivity.class));

            } else if (errorMsg.equals("417_ban_dev")) {   // device banned
                // show banned message
                startActivity(new Intent(this, BannedDeviceActivity.class));

            } else if (errorMsg.equals("417_email_not_verified")) {   // email not verified
                // Opens the verification prompt; the user id it sends is read from the service
                // only when Verify is tapped.
                showUnverifiedEmailPopup();

            } else if (errorMsg.equals("409")) {   // app version & force update

                // ask for force update
                ViewUtil.showCriticalUpdate(null, null, null, this);

            } else { //*** any other sign in error

                // Any other code or message is shown as it came back, in a toast.
                MyUtil.showContextToast(errorMsg, this);
            }
        }
    }

    // other methods

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeScreen();
        }
        else if (id == R.id.sign_in_sherlock_btn) {
            // The menu sign-in item runs the same validation and confirm path as the button.
            attemptSignIn();
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }

    /**
     * The keyboard is hidden before finish so it does not stay open over the previous screen.
     */
    private void closeScreen() {
        // close keyboard
        InputMethodManager iimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        iimm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        // exit activity
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always goes through closeScreen, which hides the keyboard and then finishes.
        closeScreen();
    }

    protected void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    protected void showProgress() {
        if (progressDialog != null) progressDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (emailField != null)
            saveEmail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves once more on destroy; saveEmail skips empty text, so clearing the box never erases
        // the stored email.
        saveEmail();
    }

    // save email for autofill
    private void saveEmail() {
        // An empty field is not written, so the email stored earlier stays after the user clears
        // the box.
        if (emailField != null && emailField.getText().length() != 0) {
            String newEmail = emailField.getText().toString();
            SharedPrefString.setString(SharedPrefString.StringKey.SIGN_IN_FULLEMAIL, newEmail, this);
        }
    }

    /**
     * static intent
     * @param activity {source activity}
     * @param listener {notified on navigation to home}
     */
    public static void startActivitySignin(Activity activity, IBootSigninResponse listener) {
        // Stored in a static before the start so the new instance can reach it; a later call
        // replaces it, and null turns the success callback off.
        responseListener = listener;
        activity.startActivity(new Intent(activity, BootSignInActivity.class));
    }

    // unverified email prompt
    private void showUnverifiedEmailPopup() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.profile_error_email_not_verified_title));
        alertDialog.setMessage(getString(R.string.profile_error_email_not_verified_msg,
                emailField.getText().toString()));

        // setup button
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_verify_account), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = emailField.getText().toString();
                // Read at tap time from the service's most recent failed sign-in.
                int verifyId = signInService.getUnverifiedSignInUserId();
                // The id is sent as text along with the field's current email; progress and
                // results go through the callbacks from createVerifyResponse.
                sendVerifyRequest.sendVerifyEmail(String.valueOf(verifyId), email, null,
                        createVerifyResponse());
            }
        });

        // setup later
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_later), new DialogInterface.OnClickListener() {
            // Later only closes the dialog; nothing is sent.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    // verify email request
    private SendVerifyRequest.IRequestResponse createVerifyResponse() {

        // Every callback works on the shared progress dialog: onStartService shows it with the
        // submitting message, onFinally dismisses it, and onError and onSuccess each open their
        // own dialog.
        return new SendVerifyRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                // popup progress
                progressDialog.setMessage(getString(R.string.process_submitting));
                showProgress();
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject er) {
                ErrorDialogUtil.showErrorDialog2(er, BootSignInActivity.this);
            }

            @Override
            public void onSuccess(SendVerifyRequest.ResponseInfo responseInfo) {
                showVerifyEmailSentDialog();
            }

            @Override
            public void onFinally() {
                hideProgress();
            }
        };
    }

    // dialog for verification email sent
    private void showVerifyEmailSentDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The confirmation names the email field's current text, the same value the request was
        // sent with.
        alertDialog.setMessage(getString(R.string.profile_sucess_verification_email_sent,
                                emailField.getText().toString()));
        alertDialog.setButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        alertDialog.show();
    }
}
