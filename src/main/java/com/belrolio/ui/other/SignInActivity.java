/*
 * Presents an email and password sign-in screen that checks the input locally, asks the user to
 * confirm, and then sends a sign-in request whose callbacks drive a shared progress dialog and the
 * steps that follow a login. Callers launch it through the static starter, which stores two
 * completion listeners in static fields and passes the sign-in mode as an intent extra string;
 * onCreate parses that mode back, and the mode decides which listener fires after success. A
 * successful response carries either a client user id, which leads to a verify-email prompt and
 * request, or user data, which is cached and pushed to crash reporting, push messaging and
 * analytics before the activity finishes. The request objects and the progress dialog are created
 * in onCreate, and the click handlers that use them rely on that having run first.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.sdk.OneSignalUtil;
import com.elderex.app.util.RequestAppUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.SendVerifyRequest;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class SignInActivity extends AppCompatActivity {

// STATIC DATA
// =============
    private static IResponseBootup responseBootup;
    /**
     * Both listener fields are static, so they are shared by every instance and replaced on each
     * start; either may be null, which the success handler checks before calling it.
     */
    private static IResponseInsession responseInsession;

// STATIC METHODS
//===============
    public static void startActivityReorder(SignInRequest.SignInType signInType,
                                            Activity baseActivity,
                                            IResponseBootup responseBootup_In,
                                            IResponseInsession responseInsession_In){

        //save listeners
        responseBootup = responseBootup_In;
        responseInsession = responseInsession_In;

        Intent activityActionIntent = new Intent(baseActivity, SignInActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward rather than stacking a second one;
        // the listeners above are replaced either way.
        activityActionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The enum's name() string is stored so onCreate can turn it back into the enum with
        // valueOf; this extra key must match the one read there.
        activityActionIntent.putExtra("sign_in_type", signInType.name());
        baseActivity.startActivity(activityActionIntent);
    }

// NESTED CLASSES
//===============
    public interface IResponseBootup{
        /**
         * Called after a successful BOOTUP sign-in, just before the activity finishes.
         */
        void onLogInCompletedBootup();
    }

    public interface IResponseInsession{
        /**
         * Called after a successful INSESSION sign-in, just before the activity finishes.
         */
        void onLogInCompletedInsession();
    }

// INSTANCE DATA
//===============
    private SignInRequest.SignInType signInType;
    /**
     * Filled from cached user info when an INSESSION sign-in is confirmed, then passed to the
     * sign-in analytics event; it is never set in BOOTUP mode, where the event gets "N/A" instead.
     */
    private String mixpanelUsername;

    private EditText emailEdit;
    private EditText passwordEdit;
    private String password;

    private SendVerifyRequest sendVerifyRequest;
    private SignInRequest signInRequest;
    /**
     * Shared by the sign-in and verify-email callbacks: each request's onStartService shows it
     * with its own message and onFinally hides it.
     */
    private ProgressDialog progressDialog;

// INSTANCE GETTERS
//=================
    private void attemptSignIn(){
        //init boolean to check if ready to submit
        boolean bReadyToSubmit = true;

        // Reset errors.
        emailEdit.setError(null);
        // Problems are reported through toasts rather than field errors, so this only clears
        // markers that may already be on the fields.
        passwordEdit.setError(null);

        //init email and password
        String email = LibUtil.reviseInputText(emailEdit);
        // The password is taken exactly as typed, unlike the email, which goes through
        // reviseInputText.
        password = passwordEdit.getText().toString();

        //validate
        ValidateUtil.ValidateInfo emailValidate = ValidateUtil.validateEmail(email, this);
        // The checks run in order and stop at the first failure, each showing a single toast: an
        // email rejected by validateEmail, then an empty password, then a password shorter than 6
        // characters; for example, an accepted email with "abc12" (5 characters) fails only the
        // length check.
        if(!emailValidate.bValid){
            ToastUtil.showToast1(emailValidate.errorMsg, this);
            bReadyToSubmit = false;
        } else if (TextUtils.isEmpty(password)) {
            String toastMsg = LocStringUtil.getLocString0(R.string.auth_error_empty_password, this);
            ToastUtil.showToast1(toastMsg, this);
            bReadyToSubmit = false;
        } else if(!(password.length() >= 6)){
            String toastMsg = LocStringUtil.getLocString0(R.string.auth_error_password_too_short, this);
            ToastUtil.showToast1(toastMsg, this);
            bReadyToSubmit = false;
        }

        //if ready to submit
        if(bReadyToSubmit) {

            //hide keyboard
            final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the confirmation dialog so it does not cover the
            // dialog.
            imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);

            final SignInActivity signinActivity = this;

            String dialogTitle = LocStringUtil.getLocString0(R.string.auth_confirm_sign_in_title, signinActivity);
            // The confirmation message shows the revised email that will be sent.
            String dialogMsg = LocStringUtil.getLocStringArgs(R.string.auth_confirm_sign_in_msg, signinActivity, LibUtil.reviseInputText(emailEdit));

            DialogUtil.IDialogResponse responseHandler = new DialogUtil.IDialogResponse(){
                @Override
                public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType response){
                    // Only the positive button starts a request; the email and password are read
                    // from the fields again here rather than reused from the validation step.
                    if(response == DialogUtil.ResponseType.POSITIVE){

                        dialog.dismiss();

                        //get email
                        String email = LibUtil.reviseInputText(emailEdit);
                        password = passwordEdit.getText().toString();

                        //start back to main
                        if(signInType == SignInRequest.SignInType.BOOTUP){

                            // A new request helper is built for each sign-in call.
                            IRequestHelper helper = RequestAppUtil.initRequestHelper();
                            signInRequest.signIn(SignInRequest.SignInType.BOOTUP, email, password, helper,
                                    createSignInResponse(), signinActivity);

                        } else if(signInType == SignInRequest.SignInType.INSESSION) {

                            //get user current info
                            UserLibInfo userJsonInfo = LibSharedPrefJson.getUserInfo(signinActivity);
                            // The name is read from the cached user before the request, because a
                            // successful sign-in overwrites that cache before the analytics event
                            // uses this value.
                            mixpanelUsername = userJsonInfo.mixpanelUsername;

                            IRequestHelper helper = RequestAppUtil.initRequestHelper();
                            signInRequest.signIn(SignInRequest.SignInType.INSESSION, email, password, helper,
                                    createSignInResponse(), signinActivity);

                        } else {
                            // Reached only when signInType is neither BOOTUP nor INSESSION.
                            throw new RuntimeException("uknown signin type");
                        }

                    } else {
                        dialog.dismiss();
                    }
                }
            };

            // The handler above receives whichever button the user presses; every branch dismisses
            // the dialog itself.
            DialogUtil.showGenericAlertDialog2(dialogTitle, dialogMsg, responseHandler, this);

        } //end if
    }

    /**
     * Shared exit path for the back key, the app bar and both successful sign-in branches; the
     * email field's window token is used to close the keyboard before finishing.
     */
    private void hideKeyboardAndFinish(){
        final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
        finish();
    }

    /**
     * Builds the callbacks for the verify-email request; they reuse the shared progress dialog
     * and, on success, show the server's message in a one-button dialog with no title.
     */
    private SendVerifyRequest.IRequestResponse createSendVerifyResponse(){

        final SignInActivity signInActivity = this;

        return new SendVerifyRequest.IRequestResponse(){

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, signInActivity);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                // The message is set on every start because the same dialog object may last have
                // shown the signing-in message.
                ProgViewUtil.safeShowProgressMsg(progressDialog, LocStringUtil.getLocString0(R.string.process_submitting, signInActivity));
            }

            @Override
            public void onSuccess(SendVerifyRequest.ResponseInfo responseInfo) {

                DialogUtil.IDialogResponse responseListener = new DialogUtil.IDialogResponse(){

                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType response){
                        dialog.dismiss();
                    }
                };

                DialogUtil.showGenericAlertDialog1(null, responseInfo.successMsg, responseListener, signInActivity);
            }
        };
    }

    /**
     * A new callback object is built for each sign-in call; it reads signInType, the email field
     * and the static listeners when the response arrives, not when it is created.
     */
    private SignInRequest.IRequestResponse createSignInResponse() {

        final SignInActivity signInActivity = this;

        return new SignInRequest.IRequestResponse() {

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, signInActivity);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgressMsg(progressDialog, LocStringUtil.getLocString0(R.string.process_signing_in, signInActivity));
            }

            @Override
            public void onSuccess(final SignInRequest.ResponseInfo responseInfo) {

                //if request email verification
                if(responseInfo.signInClientUserId != null){

                    String verifyButtonText = LocStringUtil.getLocString0(R.string.button_verify_account, signInActivity);
                    String laterButtonText = LocStringUtil.getLocString0(R.string.button_later, signInActivity);

                    DialogUtil.IDialogResponse responseHandler = new DialogUtil.IDialogResponse(){
                        @Override
                        public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType response){
                            if(response == DialogUtil.ResponseType.POSITIVE){
                                dialog.dismiss();

                                //get email
                                String email = LibUtil.reviseInputText(emailEdit);

                                //send verify request
                                IRequestHelper helper = RequestAppUtil.initRequestHelper();
                                // The verify request uses the client user id from the sign-in
                                // response together with the email as it currently stands in the
                                // field.
                                sendVerifyRequest.sendVerifyEmail(responseInfo.signInClientUserId, email, null, helper,
                                        createSendVerifyResponse(), signInActivity);

                            } else {
                                dialog.dismiss();
                            }
                        }
                    };

                    // The custom labels map verify to the positive button and later to the other
                    // button, which only dismisses.
                    DialogUtil.showGenericAlertDialog2(responseInfo.dialogTitle, responseInfo.dialogMsg,
                            verifyButtonText, laterButtonText, responseHandler, signInActivity);

                } else { //request is successful, response is updated user json info

                    //save user info in CACHE
                    LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, signInActivity);

                    //get email
                    String email = LibUtil.reviseInputText(emailEdit);
                    // Holds the revised email in a process-wide static field for other code to
                    // read.
                    GlobalVar.sUserEmail = email;

                    //other updates
                    UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(signInActivity);
                    CrashUtil.setCrashlyticsUserInfo(userInfo);
                    OneSignalUtil.setUserId(userInfo);

                    //reset app invite main fetch
                    TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.INVITE);

                    //signin specific updates
                    if(signInType == SignInRequest.SignInType.BOOTUP) {

                        MixpanelUtil.identifyIdAndPeople(userInfo, signInActivity);
                        MixpanelUtil.trackSignInEvent(userInfo, "N/A", email, signInActivity); //implicit from bootup, no prior mixpanel distinct id
                        // The listener is optional, but the activity finishes either way.
                        if (responseBootup != null)
                            responseBootup.onLogInCompletedBootup();
                        hideKeyboardAndFinish();

                    } else if(signInType == SignInRequest.SignInType.INSESSION) {

                        MixpanelUtil.identifyIdAndPeople(userInfo, signInActivity);
                        MixpanelUtil.trackSignInEvent(userInfo, mixpanelUsername, email, signInActivity);

                        //reminder update
                        DbHome.deleteSingleReminder("reminder_signup");

                        //start main
                        if (responseInsession != null)
                            responseInsession.onLogInCompletedInsession();
                        hideKeyboardAndFinish();

                    } else {
                        throw new RuntimeException("uknown signin type");
                    }

                } //end else
            }
        };
    }

// LIFECYCLE METHODS
//==================
    @Override
    public void onBackPressed(){
        // Back uses the same exit path as the app bar so the keyboard is closed first.
        hideKeyboardAndFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);

        //set statusbar colour
        ThemeWidgetUtil.initStatusBarColor(this);

        //check for sign-in type
        final String intextra_signin_type = this.getIntent().getStringExtra("sign_in_type");
        // valueOf expects the exact name() string written by startActivityReorder.
        signInType = SignInRequest.SignInType.valueOf(intextra_signin_type);
        if(signInType == null){
            throw new RuntimeException("uknown signin type");
        }

        //bind toolbar
        AppBarLayout appbarLayout = findViewById(R.id.appbar_default);
        String appbarTitle = LocStringUtil.getLocString0(R.string.appbar_sign_in, this);

        final SignInActivity activity = this;
        ThemeWidgetUtil.initAppBarDefault(appbarLayout, appbarTitle, new ThemeWidgetUtil.IAppBarResponse(){
            @Override
            public void onAppBarResponse(){
                activity.hideKeyboardAndFinish();
            }
        }, this);

        //bind top description
        String descTopStr = LocStringUtil.getLocStringArgs(R.string.auth_sign_in_desc_consonant, this, "PointsHub");
        ((TextView) findViewById(R.id.sign_in_top_desc)).setText(descTopStr);

        //bind email
        TextInputLayout emailTextLayout = findViewById(R.id.et_email_container);
        emailTextLayout.setHint(LocStringUtil.getLocString0(R.string.profile_email, this));
        // Both inputs share the id text_edit_id, so each lookup is scoped to its own container
        // layout.
        emailEdit = emailTextLayout.findViewById(R.id.text_edit_id);

        //bind password
        TextInputLayout passwordTextLayout = findViewById(R.id.et_password_container);
        passwordTextLayout.setHint(LocStringUtil.getLocString0(R.string.profile_password, this));
        passwordEdit = passwordTextLayout.findViewById(R.id.text_edit_id);
        // The password variation masks the characters as they are typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //bind forgot password
        final SignInActivity baseActivity = this;

        TextView resetPwd = findViewById(R.id.forgot_pwd);
        resetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reset-password screen; this activity is not finished, so it stays
                // underneath.
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.RESET_PASSWORD, baseActivity);
            }
        });

        //instantiate request services
        sendVerifyRequest = new SendVerifyRequest();
        // Created once per activity and reused by every attempt and every verify request.
        signInRequest = new SignInRequest();

        //init progress dialog
        progressDialog = ProgViewUtil.initProgressDialog(this);
        // Only an initial message; each request's onStartService replaces it before showing the
        // dialog.
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_signing_in, this));

        //bind sign-in btn
        Button signInBtn = findViewById(R.id.signin_btn);
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignIn();
            }
        });

        // Logs an analytics view event each time the activity is created.
        MixpanelUtil.trackSignInView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_in, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean bItemSelected = false;
        // The menu item runs the same flow as the sign-in button; every item returns true,
        // including unmatched ones, so no selection falls through to other handling.
        if (item.getItemId() == R.id.sign_in_sherlock_btn) {
            attemptSignIn();
            bItemSelected = true;
        } else {
            bItemSelected = true;
        }

        return bItemSelected;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
