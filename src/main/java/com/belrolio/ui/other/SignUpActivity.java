/*
 * Runs sign-up for a user who is not yet registered: it reads email, username and password, checks
 * them on the device, asks the user to confirm, then sends a sign-up request. On success it caches
 * the returned user info and either goes home (auto invite, sometimes after an info dialog) or
 * opens a referrer-code dialog whose submit sends a second request and whose skip goes home.
 * Callers launch it through the static start methods, which store an optional IResponse in a
 * static field that goToMain and the back paths read. Both request callbacks and the exit paths
 * share one progress dialog.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.RequestAppUtil;
import com.elderex.app.utils_dialog.EnterReferrerDialogUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.EnterReferrerRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.SignUpRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.InviteFlowUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.TextViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

/**
 * The request objects, views and progress dialog are null until onCreate and initialize have run,
 * so no handler may be used before then.
 */
public class SignUpActivity extends AppCompatActivity {

    /**
     * What the caller does once sign up ends: home after a new account, back when the user leaves.
     */
    public interface IResponse {
        void navigateToHome();
        void onGoBack();
        void onSignInCompleted();
    }

    /**
     * Static so the listener handed to startActivityReorder reaches the new activity instance;
     * each public start method overwrites it, the one-argument form with null, so a listener from
     * an earlier launch is not reused.
     */
    private static IResponse sResponse;

    /**
     * Created once in onCreate and used by showConfirmDialog; a new callback object is passed for
     * each request.
     */
    private SignUpRequest signUpRequest;
    /**
     * Created once in onCreate and used when the referrer dialog is submitted.
     */
    private EnterReferrerRequest enterReferrerRequest;
    /**
     * Set in onCreate from the return_home extra; when true, leaving through back or the app bar
     * goes home instead of finishing back to the caller.
     */
    private boolean returnHome;

    private EditText emailInput,usernameInput,passwordInput;
    /**
     * Refreshed from the password field by validateInputs and again when the confirm dialog is
     * accepted, so the request sends the text present at that moment.
     */
    private String password;
    /**
     * Built in initialize as indeterminate and non-cancelable; request start callbacks and the
     * go-home paths show it, errors, dialogs and onResume hide it.
     */
    private ProgressDialog progressDialog;
    //referrer dialog components
    private AlertDialog referrerDialog = null;
    /**
     * Set by the referrer dialog callbacks so the referrer error callback can bring the keyboard
     * back on it; onSkip clears it.
     */
    private EditText referrerInput = null;



    /**
     * Turns the invite flow off only when the stored flag says it is on; used on both auto-invite
     * paths and the app bar back action.
     */
    private void disableInviteFlowIfNeeded(){
        if (InviteFlowUtil.getBranchLinkIsInviteFlow(this)) {
            InviteFlowUtil.disableInviteFlow(this);
        }
    }


    /**
     * Builds the callbacks for one referrer submit; progress is shown on start and hidden in
     * onFinally whether the request succeeds or fails.
     */
    private EnterReferrerRequest.IRequestResponse createReferrerResponse(){
        return
                new EnterReferrerRequest.IRequestResponse() {
                    @Override
                    public void onError(ErrorParseUtil.ErrorObject errorObject) {
                        ErrorDialogUtil.showErrorDialog2(errorObject,SignUpActivity.this);
                        // After the error dialog, the keyboard is reopened on the referrer field
                        // so the user can correct the code while the referrer dialog stays open.
                        InputMethodManager imm = (InputMethodManager)SignUpActivity.this.getSystemService(SignUpActivity.this.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(SignUpActivity.this.referrerInput, 0);
                    }
                    @Override
                    public void onFinally() {
                        ProgViewUtil.safeHideProgress(progressDialog);
                    }
                    @Override
                    public void onStartService() {
                        ProgViewUtil.safeShowProgressMsg(
                                progressDialog,
                                LocStringUtil.getLocString0(R.string.process_submitting,SignUpActivity.this));
                    }
                    @Override
                    public void onSuccess(EnterReferrerRequest.ResponseInfo response) {
                        //clear reminder
                        DbHome.deleteSingleReminder("reminder_enterreferrer");
                        //save info to local cache
                        LibSharedPrefJson.saveUserJsonInfo(response.userJsonInfo,SignUpActivity.this);
                        //cancel the dialog
                        referrerDialog.dismiss();
                        // Once dismissed the dialog is not reused, so the reference is dropped
                        // before leaving for home.
                        referrerDialog = null;
                        goToMain();;
                    }
                };
    }



    /**
     * Builds the callbacks for the sign-up request. onFinally is empty, so the creating-account
     * progress shown on start stays up on success until a branch below hides it or goToMain
     * leaves; on failure onError hides it.
     */
    private SignUpRequest.IRequestResponse createSignUpResponse(){
        return
                new SignUpRequest.IRequestResponse() {
                    @Override
                    public void onError(ErrorParseUtil.ErrorObject errorObject) {
                        ProgViewUtil.safeHideProgress(progressDialog);
                        ErrorDialogUtil.showErrorDialog2(errorObject,SignUpActivity.this);
                    }
                    @Override
                    public void onSuccess(final SignUpRequest.ResponseInfo response) {
                        //saveInLocalCache
                        Activity activity = SignUpActivity.this;
                        LibSharedPrefJson.saveUserJsonInfo(response.userJsonInfo,SignUpActivity.this);
                        // The email kept globally is read again from the input field after LibUtil
                        // revises it, not taken from the response.
                        GlobalVar.sUserEmail = LibUtil.reviseInputText(emailInput);
                        //clear reminder
                        DbHome.deleteSingleReminder("reminder_signup");
                        //set cached sFetchTS to 0 to fetch for new account
                        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.INVITE);
                        //mixpanel
                        MixpanelUtil.identifyIdAndPeople(
                                LibSharedPrefJson.getUserInfo(activity),
                                activity);
                        //auto invite goes straight home, otherwise ask for a referrer
                        if (response.bAutoInvite){
                            // The info dialog appears only when both title and message are
                            // present; if either is null the code shows a loading message and goes
                            // home at once.
                            if (response.autoInviteDialogTitle != null && response.autoInviteDialogMsg != null){
                                //hide loading
                                ProgViewUtil.safeHideProgress(progressDialog);
                                //show dialog
                                DialogUtil.showGenericAlertDialog1(
                                        response.autoInviteDialogTitle,
                                        response.autoInviteDialogMsg,
                                        new DialogUtil.IDialogResponse() {
                                            @Override
                                            public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                                                // Every button on this dialog leads home, since the
                                                // response type is never checked.
                                                disableInviteFlowIfNeeded();
                                                //go main
                                                dialog.dismiss();
                                                ProgViewUtil.safeShowProgressMsg(
                                                        progressDialog,
                                                        LocStringUtil.getLocString0(R.string.process_loading,activity));
                                                goToMain();
                                            }
                                        },
                                        activity);
                            } else {
                                //disable invite flow
                                disableInviteFlowIfNeeded();
                                //show loading
                                ProgViewUtil.safeShowProgressMsg(
                                        progressDialog,
                                        LocStringUtil.getLocString0(R.string.process_loading,activity));
                                goToMain();
                            }
                        } else {
                            //hide loading
                            ProgViewUtil.safeHideProgress(progressDialog);
                            // No auto invite: the loading indicator is hidden and a referrer code
                            // is requested; both a successful submit and skip end in goToMain.
                            showEnterReferrerDialog();
                        }
                    }
                    @Override
                    public void onStartService() {
                        ProgViewUtil.safeShowProgressMsg(
                                progressDialog,
                                LocStringUtil.getLocString0(R.string.process_creating_account,SignUpActivity.this));
                    }
                    @Override
                    public void onFinally() {

                    }
                };
    }


    /**
     * Resets the home and bonus-page fetch timestamps, then hands off to the caller's IResponse if
     * one was registered, otherwise starts the main home screen itself; the activity finishes
     * either way.
     */
    private void goToMain(){
        /*
        launchHomeMain
        reset the fetch timestamps so home fragments will fetch new data
        */
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
        if (sResponse != null) {
            sResponse.navigateToHome();
        } else {
            MainActivity.startMainHome(SignUpActivity.this);
        }
        finish();
    }

    /**
     * Opens the referrer dialog; submit validates the code locally before any request is made, and
     * skip goes home without a referrer.
     */
    private void showEnterReferrerDialog(){
        final Activity thisAct = this;
        EnterReferrerDialogUtil.showEnterReferrer(
                new EnterReferrerDialogUtil.EnterReferrerResponse() {
                    @Override
                    public void onEnterReferrer(AlertDialog dialog, EditText editText) {
                        // Kept so the referrer callbacks can dismiss this dialog on success or
                        // refocus the field on error.
                        referrerInput = editText;
                        referrerDialog = dialog;
                        //hide keyboard
                        InputMethodManager imm = (InputMethodManager) thisAct.getSystemService(thisAct.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(referrerInput.getWindowToken(), 0);
                        //validate
                        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(SignUpActivity.this);
                        // The entered code is checked together with the user's own referrer code,
                        // read from the user info cached by the sign-up success just before.
                        ValidateUtil.ValidateInfo validateInfo =
                                ValidateUtil.validateReferrerCode(
                                        referrerInput.getText().toString(),
                                        userInfo.myReferrerCode,
                                        thisAct);
                        if (validateInfo.bValid){
                            //begin the request
                            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                            enterReferrerRequest.setReferrer(
                                    referrerInput.getText().toString(),
                                    requestHelper,
                                    createReferrerResponse(),
                                    thisAct);
                        } else {
                            // An invalid code shows its message in a separate alert while the
                            // referrer dialog stays open for another try.
                            DialogUtil.showGenericAlertDialog1(null,validateInfo.errorMsg,null,thisAct);
                        }
                    }
                    @Override
                    public void onSkip(AlertDialog dialog, EditText editText) {
                        referrerInput = editText;
                        //hide keyboard
                        InputMethodManager imm = (InputMethodManager) SignUpActivity.this.getSystemService(SignUpActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(referrerInput.getWindowToken(), 0);
                        //dismiss dialog
                        dialog.dismiss();
                        // The dialog will not be used again, so both references are cleared before
                        // the loading message and goToMain.
                        referrerInput = null;
                        referrerDialog = null;
                        //loading activity
                        ProgViewUtil.safeShowProgressMsg(
                                progressDialog,
                                LocStringUtil.getLocString0(R.string.process_loading,thisAct));
                        goToMain();
                    }
                }
                ,this);
    }


    /**
     * Clears any listener left from a previous launch so goToMain falls back to starting the main
     * screen itself.
     */
    public static void startActivityReorder(Activity activity){
        sResponse = null;
        startActivityReorder2(false,activity);
    }

    public static void startActivityReorder(Activity activity, IResponse response){
        sResponse = response;
        startActivityReorder2(false,activity);
    }

    /**
     * Opens the screen only when the user is not yet registered; otherwise it logs an exception
     * and opens nothing. REORDER_TO_FRONT brings a running instance forward instead of stacking
     * another. Both public overloads pass false, so those launches finish back to the caller on
     * exit instead of going home.
     */
    public static void startActivityReorder2(boolean bReturnHome, Activity activity){
        if (!MyUtil.checkUserIsRegistered(activity)){
            Intent intent = new Intent(activity,SignUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("return_home",bReturnHome);
            activity.startActivity(intent);
        } else {
            //shouldnt get here
            CrashUtil.log(
                    new Exception(
                            "Trying to launch signup when user is already registered. (front)"));
        }
    }


    /**
     * Called by the sign-up button and the next menu item: validate, hide the keyboard, then ask
     * for confirmation; nothing is sent until the user accepts.
     */
    public void handleNext(){
        if (validateInputs() == true) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
            showConfirmDialog();
        }
    }


    /**
     * Must run after setContentView. Each input lives in its own TextInputLayout under the same
     * child id, so each EditText is looked up inside its container, not from the activity.
     */
    public void initialize() {



        //text
        TextView tv = findViewById(R.id.sign_up_top_desc);
        tv.setText(
                LocStringUtil.getLocStringArgs(
                        R.string.auth_sign_up_desc, this, "+50"));

        //email
        TextInputLayout emailContainer = findViewById(R.id.et_email_container);
        emailContainer.setHint(LocStringUtil.getLocString0(R.string.profile_email, this));
        emailInput = emailContainer.findViewById(R.id.text_edit_id);

        //username
        TextInputLayout usernameContainer = findViewById(R.id.et_username_container);
        usernameContainer.setHint(LocStringUtil.getLocString0(R.string.profile_username, this));
        usernameInput = usernameContainer.findViewById(R.id.text_edit_id);

        //password
        TextInputLayout passwordContainer = findViewById(R.id.et_password_container);
        passwordContainer.setHint(LocStringUtil.getLocString0(R.string.profile_password, this));
        passwordInput = passwordContainer.findViewById(R.id.text_edit_id);
        // Hides the typed password characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //text watcher
        final Activity actTemp = this;
        // Warns while typing by checking only the newly inserted characters, from start to
        // start+count, so deletions never warn. Typing "ab!" one key at a time checks "!" alone,
        // which is not a letter, digit, underscore or hyphen, so a toast appears; the text itself
        // stays and validateInputs rejects it later.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean bNotAllowed = false;
                for (int i = start; i < start + count; i++) {
                    System.out.println(s.charAt(i));
                    System.out.println(Character.isLetterOrDigit(s.charAt(i)));
                    if (Character.isLetterOrDigit(s.charAt(i)) == false &&
                            !Character.toString(s.charAt(i)).equals("_") &&
                            !Character.toString(s.charAt(i)).equals("-"))
                    {
                        bNotAllowed = true;
                        break;
                    }
                }
                if (bNotAllowed) {
                    ToastUtil.showToast1(
                            LocStringUtil.getLocString0(R.string.auth_error_username_restrictions, actTemp),
                            actTemp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //progress
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // Non-cancelable so back cannot dismiss it while a request runs.
        progressDialog.setCancelable(false);


        //hyperlink
        TextView agreement = findViewById(R.id.agreement);
        TextViewUtil.formatForHyperLink(agreement,this);


        //btn
        Button button = findViewById(R.id.signup_btn);
        // The same "+50" literal is formatted into both the description text and the button label.
        button.setText(
                LocStringUtil.getLocStringArgs(
                        R.string.button_sign_up_pts, this, "+50"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNext();
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Same as the app bar action except the invite flow is not disabled: with returnHome it goes
     * home, otherwise it notifies the caller and finishes.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if (returnHome){
            goToMain();
        } else {
            if (sResponse != null) {
                sResponse.onGoBack();
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);


        /*
        set statusbar color
         */
        ThemeWidgetUtil.initStatusBarColor(this);


        /*
        set appbar
         */
        final Activity activity = this;
        ThemeWidgetUtil.initAppBarDefault(
                findViewById(R.id.appbar_default),
                LocStringUtil.getLocString0(R.string.appbar_sign_up,this),
                new ThemeWidgetUtil.IAppBarResponse() {
                    @Override
                    public void onAppBarResponse() {
                        // Leaving through the app bar turns the invite flow off before either exit
                        // path.
                        disableInviteFlowIfNeeded();

                        if (returnHome) {
                            goToMain();
                        } else {
                            if (sResponse != null) {
                                sResponse.onGoBack();
                            }
                            ((AppCompatActivity)activity).finish();
                        }
                    }
                },
                this);

        /*
        return home
         */
        returnHome = getIntent().getBooleanExtra("return_home",true);

        /*
        global objects
         */
        signUpRequest = new SignUpRequest();
        enterReferrerRequest = new EnterReferrerRequest();


        /*
        track on open sign up screen
         */
        MixpanelUtil.trackSignUpView(LibSharedPrefJson.getUserInfo(this),this);


        /*
        initialize elements
         */
        initialize();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sign_up, menu);
        return true;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    /**
     * Only the next item triggers anything, yet every item is reported as handled by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sign_up_next){
            handleNext();
        }
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Hides any progress still showing when the screen comes back to the foreground.
        ProgViewUtil.safeHideProgress(progressDialog);
    }


    /**
     * Lists the revised username and email, not the password, for the user to check. On OK the
     * fields are read again, not taken from the values shown, and the raw link and attribution
     * strings saved in shared preferences are sent along with the new account; cancel only
     * dismisses.
     */
    public void showConfirmDialog() {
        String emailAddr = LibUtil.reviseInputText(emailInput);
        String username  = LibUtil.reviseInputText(usernameInput);
        String alertTitle = LocStringUtil.getLocString0(R.string.general_confirm_info,this);
        String alertText = "\n" +
                LocStringUtil.getLocString0(R.string.profile_username,this) + ": " + username + "\n" +
                LocStringUtil.getLocString0(R.string.profile_email,this) + ": " + emailAddr + "\n\n" +
                LocStringUtil.getLocString0(R.string.auth_confirm_sign_up_bottom,this) + "\n";
        DialogUtil.showGenericAlertDialog2(
                alertTitle,
                alertText,
                LocStringUtil.getLocString0(R.string.button_ok,this),
                LocStringUtil.getLocString0(R.string.button_cancel,this),
                new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        if (responseType == DialogUtil.ResponseType.POSITIVE) {
                            //dismiss dialog
                            dialog.dismiss();

                            Activity activity = SignUpActivity.this;
                            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
                            String emailAddr = LibUtil.reviseInputText(emailInput);
                            password = passwordInput.getText().toString();
                            String username = LibUtil.reviseInputText(usernameInput);
                            String branchRawData = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
                            String adjustRawData =  LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.ADJUST_RAW_DATA, activity);
                            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();

                            signUpRequest.beginSignUp(
                                    emailAddr,
                                    username,
                                    password,
                                    branchRawData,
                                    adjustRawData,
                                    requestHelper,
                                    createSignUpResponse(),
                                    activity);
                        } else {
                            dialog.dismiss();
                        }
                    }
                },
                this);
    }


    /**
     * Checks in order: valid email, non-empty username, allowed characters, at most 15 characters,
     * non-empty password, at least 6 characters. The first failure shows its toast and returns
     * false, so only one message appears at a time.
     */
    public boolean validateInputs() {
        String emailAddr = LibUtil.reviseInputText(emailInput);
        password = passwordInput.getText().toString();
        String username = LibUtil.reviseInputText(usernameInput);

        ValidateUtil.ValidateInfo validateInfo = ValidateUtil.validateEmail(emailAddr, this);
        if (validateInfo.bValid == false){
            ToastUtil.showToast1(validateInfo.errorMsg, this);
            return false;
        }
        if (TextUtils.isEmpty(username)){
            ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_empty_username, this),this);
            return false;
        }

        // Unlike the watcher, this scans the whole name, so characters that reached the field
        // without a warning are caught here too.
        if (!TextUtils.isEmpty(username)) {
            //check for weird characters
            boolean bNotAllowed = false;
            for (int i = 0; i < username.length(); i++) {
                if (Character.isLetterOrDigit(username.charAt(i)) == false &&
                        !Character.toString(username.charAt(i)).equals("_") &&
                        !Character.toString(username.charAt(i)).equals("-"))
                {
                    bNotAllowed = true;
                    break;
                }
            }
            if (bNotAllowed) {
                ToastUtil.showToast1(
                        LocStringUtil.getLocString0(R.string.auth_error_username_restrictions, this),
                        this);
                return false;
            }
        }

        // Counts Java chars: a 15-character name passes, and "abcdefghijklmnop", 16 characters,
        // fails here after passing the character check.
        if (username.length() > 15){
            ToastUtil.showToast1(
                    LocStringUtil.getLocString0(R.string.auth_error_username_char_limit, this),
                    this);
            return false;
        }
        if (TextUtils.isEmpty(password)){
            ToastUtil.showToast1(
                    LocStringUtil.getLocString0(R.string.auth_error_empty_password, this),
                    this);
            return false;
        }
        // A 5-character password such as "abcde" fails here; 6 characters pass.
        if (password.length() < 6){
            ToastUtil.showToast1(
                    LocStringUtil.getLocString0(R.string.auth_error_password_too_short, this),
                    this);
            return false;
        }

        return true;
    }


}
