/*
 * Lets the user enter a new email address and sends it to the server as the account email. The
 * save button tidies and validates the input; invalid text shows a toast, and valid text is sent
 * through EmailSettingRequest with a helper from RequestAppUtil. On success the returned user JSON
 * replaces the cached user info, GlobalVar.sUserEmail is set from the field, and a message dialog
 * finishes the activity when dismissed. The keyboard is hidden when the view is built, when the
 * request starts and again when it ends.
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
import com.belrolio.http_request.EmailSettingRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class UpdateEmailFragment extends Fragment{
    private EditText emailEditText;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreateView and reused for each save.
     */
    private EmailSettingRequest emailSettingRequest;

    private EmailSettingRequest.IRequestResponse createRequestResponse(){
        return new EmailSettingRequest.IRequestResponse() {

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObj) {
                ErrorDialogUtil.showErrorDialog2(errorObj,getActivity());
            }

            @Override
            public void onSuccess(EmailSettingRequest.ResponseInfo responseInfo) {
                final AppCompatActivity activity = (AppCompatActivity)getActivity();
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo,activity);
                // The field is read again here instead of reusing the sent value, so sUserEmail
                // takes whatever the field holds when the response arrives.
                GlobalVar.sUserEmail = LibUtil.reviseInputText(emailEditText);
                DialogUtil.showGenericAlertDialog1(null, responseInfo.successMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        dialog.dismiss();
                        activity.finish();
                    }
                },activity);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
                // Runs after success or error, so the keyboard is closed whichever way the request
                // ended.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
            }

            @Override
            public void onStartService() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // These flags hide only a keyboard that was not opened explicitly or forced by the
                // user, so such a keyboard can stay up until onFinally, which passes 0 and hides
                // it without that limit.
                imm.hideSoftInputFromWindow(emailEditText.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                ProgViewUtil.safeShowProgress(progressDialog);
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        emailSettingRequest = new EmailSettingRequest();
        View view = inflater.inflate(R.layout.update_email_fragment, container, false);
        progressDialog = ProgViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.process_updating));
        TextInputLayout emailLayout = (TextInputLayout)view.findViewById(R.id.et_email_container);
        emailLayout.setHint(activity.getString(R.string.profile_email));
        emailEditText = (EditText)emailLayout.findViewById(R.id.text_edit_id);
        // The field always starts empty rather than showing the current email.
        emailEditText.setText("");
        //Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves up a keyboard the user forced open.
        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        view.findViewById(R.id.update_email_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String editInput =  LibUtil.reviseInputText(emailEditText);
                // Uses the activity local captured from onCreateView; validation and the request
                // both use the same revised string.
                ValidateUtil.ValidateInfo validateInfo = ValidateUtil.validateEmail(editInput, activity);
                if (!validateInfo.bValid){
                    ToastUtil.showToast1(validateInfo.errorMsg, activity);
                } else {
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    emailSettingRequest.changeEmail(editInput, requestHelper, createRequestResponse(), activity);
                }
            }
        });

        return view;
    }

}
