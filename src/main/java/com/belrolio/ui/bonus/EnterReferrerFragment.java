/*
 * Collects a referrer code from a text field, checks it locally, and submits it through
 * EnterReferrerRequest. A tap on the submit button sets the submitting guard, hides the keyboard
 * and validates the text against the user's own referrer code from stored user info. A valid code
 * starts the request with a fresh callback. The callback shows and hides the progress dialog
 * around the request; on success it saves the returned user data, marks profile and home data
 * stale, removes the stored referrer reminder and hands off to onReferrerSaved, which ends the
 * host activity. The success response is a static field, so every instance of the fragment shares
 * it.
 */
package com.belrolio.ui.bonus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.RequestAppUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.EnterReferrerRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

/**
 * Lets the user submit a referrer code; on success it hands over to the opener's response (by
 * default the main screen) and closes the host activity.
 */
public class EnterReferrerFragment extends Fragment {
    /**
     * What the opener does once a referrer is saved, e.g. going back home with fresh data.
     */
    public interface ISuccessResponse {
        /**
         * Called from onReferrerSaved right before the host activity is finished.
         */
        void onSuccessReferrer();
    }

    /**
     * Static, so one value is shared by every instance and outlives any single page; nothing in
     * this class clears it after use.
     */
    private static ISuccessResponse sSuccessResponse;

    /**
     * Set before the page is started; the page calls it after a successful submit.
     */
    public static void setArchiveResponse(ISuccessResponse successResponse) {
        // Passing null makes a successful submit fall back to starting the main home screen.
        sSuccessResponse = successResponse;
    }

    /**
     * Built in onCreateView with the submitting message; shown in onStartService and hidden in
     * onFinally.
     */
    private ProgressDialog progressDialog;
    private EditText referrerInput;
    /**
     * Blocks double submits; it is cleared when the code is refused or in onError, since success
     * closes the activity.
     */
    private boolean submitting;
    /**
     * Created with each new view and reused for every submit from that view.
     */
    private EnterReferrerRequest referrerRequest;

    /**
     * A new callback is built for each submit; it reaches the fragment's fields through
     * EnterReferrerFragment.this.
     */
    private EnterReferrerRequest.IRequestResponse createResponseCallback() {
        return new EnterReferrerRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(EnterReferrerFragment.this.progressDialog);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // Only the dialog is shown here; clearing the flag below lets the user tap submit
                // again.
                ErrorDialogUtil.showErrorDialog2(errorObject, EnterReferrerFragment.this.getActivity());

                EnterReferrerFragment.this.submitting = false;
            }

            @Override
            public void onSuccess(EnterReferrerRequest.ResponseInfo responseInfo) {
                // The same activity is used to save the user data and is then passed on to be
                // finished.
                FragmentActivity parent = EnterReferrerFragment.this.getActivity();
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, parent);

                EnterReferrerFragment.this.referrerInput.setSelected(false);
                EnterReferrerFragment.this.referrerInput.setFocusable(false);
                EnterReferrerFragment.this.referrerInput.clearFocus();


                // A reset fetch timestamp makes the profile and home screens treat their data as
                // stale and fetch again.
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.PROFILE);

                // The key must match the one the reminder was stored under for the delete to take
                // effect.
                DbHome.deleteSingleReminder("reminder_enterreferrer");

                EnterReferrerFragment.this.onReferrerSaved(parent);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(EnterReferrerFragment.this.progressDialog);
            }
        };
    }

    /**
     * Resets the home timestamp, then runs either the registered response or the main home start,
     * and finishes the activity in both cases; submitting is never cleared on this path.
     */
    private void onReferrerSaved(Activity activity) {
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);

        if (sSuccessResponse != null) {
            sSuccessResponse.onSuccessReferrer();
        } else {
            MainActivity.startMainHome(activity);
        }

        activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared with each new view so a recreated view does not stay locked from an earlier
        // submit.
        this.submitting = false;

        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        View view = inflater.inflate(R.layout.enter_referrer_fragment, container, false);

        this.referrerRequest = new EnterReferrerRequest();
        this.progressDialog = ProgViewUtil.initProgressDialog(activity);
        String msg = LocStringUtil.getLocString0(R.string.process_submitting, activity);
        this.progressDialog.setMessage(msg);

        TextInputLayout textLayout = (TextInputLayout)view.findViewById(R.id.new_inviter_container);
        msg = LocStringUtil.getLocString0(R.string.profile_referrer, activity);
        textLayout.setHint(msg);

        // The edit text is looked up inside the TextInputLayout whose hint was just set.
        this.referrerInput = (EditText)textLayout.findViewById(R.id.text_edit_id);
        View inputView = view.findViewById(R.id.enter_referrer_input);
        inputView.setVisibility(View.VISIBLE);
        View topView = view.findViewById(R.id.enter_referrer_top_container);
        topView.setVisibility(View.VISIBLE);

        View button = view.findViewById(R.id.enter_referrer_submit_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a submit is running or awaiting its result.
                if (EnterReferrerFragment.this.submitting) {
                    return;
                }
                EnterReferrerFragment.this.submitting = true;

                Activity parent = EnterReferrerFragment.this.getActivity();
                InputMethodManager inputManager = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(EnterReferrerFragment.this.referrerInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                // The user's own code is passed to the validator together with the typed text; the
                // validator decides what to refuse and supplies the message.
                UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(EnterReferrerFragment.this.getActivity());
                String currentReferrer = userInfo.myReferrerCode;

                String referrerStr = EnterReferrerFragment.this.referrerInput.getText().toString();
                ValidateUtil.ValidateInfo validateInfo = ValidateUtil.validateReferrerCode(referrerStr, currentReferrer, activity);
                if (validateInfo.bValid) {
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    // Each submit gets a fresh request helper and callback; submitting stays set
                    // until onError runs or the activity closes.
                    EnterReferrerFragment.this.referrerRequest.setReferrer(referrerStr, requestHelper, EnterReferrerFragment.this.createResponseCallback(), EnterReferrerFragment.this.getActivity());
                } else {
                    // A refused code never reaches the network, so the guard is cleared here,
                    // before the alert.
                    EnterReferrerFragment.this.submitting = false;
                    DialogUtil.showGenericAlertDialog1(null, validateInfo.errorMsg, null, EnterReferrerFragment.this.getActivity());
                }
            }
        });

        return view;
    }
}
