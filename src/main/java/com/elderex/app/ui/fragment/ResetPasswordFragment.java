/*
 * Collects an email address and asks the server to send a password reset mail to it. The submit
 * button tidies the input with LibUtil.reviseInputText and checks it with ValidateUtil; an invalid
 * address only shows a toast, while a valid one hides the keyboard and sends the request through
 * PasswordResetEmailRequest with a helper from RequestAppUtil. A progress dialog covers the
 * request, errors go to an error dialog, and on success the server's message appears in a dialog
 * whose button closes the host activity.
 */
package com.elderex.app.ui.fragment;

import android.app.AlertDialog;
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

import com.elderex.app.R;
import com.elderex.app.util.RequestAppUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.PasswordResetEmailRequest;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class ResetPasswordFragment extends Fragment{
    private EditText emailEditText;
    private ProgressDialog progressDialog;
    /**
     * Created once in onCreateView and reused for every submit.
     */
    private PasswordResetEmailRequest resetEmailRequest;

    /**
     * A new callback is built on each valid submit; onStartService and onFinally bracket the
     * request with the progress dialog.
     */
    private PasswordResetEmailRequest.IRequestResponse createRequestResponse(){
        return new PasswordResetEmailRequest.IRequestResponse() {

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObj) {
                ErrorDialogUtil.showErrorDialog2(errorObj,getActivity());
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(PasswordResetEmailRequest.ResponseInfo responseInfo) {
                // Read when the response arrives and kept for the dialog button, which dismisses
                // the dialog and then finishes that activity.
                final AppCompatActivity activity = (AppCompatActivity)getActivity();
                DialogUtil.showGenericAlertDialog1(null, responseInfo.successMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        dialog.dismiss();
                        activity.finish();
                    }
                },getActivity());
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        resetEmailRequest = new PasswordResetEmailRequest();
        View view = inflater.inflate(R.layout.reset_pwd_fragment, container, false);
        progressDialog = ProgViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_submitting,activity));
        TextInputLayout emailLayout = (TextInputLayout)view.findViewById(R.id.user_email_container);
        emailLayout.setHint(LocStringUtil.getLocString0(R.string.profile_email, activity));
        // Searched for within emailLayout, so only the field inside the email container is
        // matched.
        emailEditText = (EditText)emailLayout.findViewById(R.id.text_edit_id);
        view.findViewById(R.id.reset_pwd_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context activity = (AppCompatActivity)getActivity();
                String reviseEmail = LibUtil.reviseInputText(emailEditText);
                // The revised text is both validated and sent, so the check and the request see
                // the same string.
                ValidateUtil.ValidateInfo validateInfo = ValidateUtil.validateEmail(reviseEmail, activity);
                if (validateInfo.bValid) {
                    // The keyboard is hidden only when a request is about to go out; on invalid
                    // input it stays open while the toast shows.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    resetEmailRequest.sendResetPassword(reviseEmail,requestHelper, createRequestResponse(),activity);
                } else {
                    ToastUtil.showToast1(validateInfo.errorMsg, activity);
                }
            }
        });
        return view;
    }
}
