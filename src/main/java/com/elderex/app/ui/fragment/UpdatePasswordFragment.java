/*
 * Lets the user change their password from a form with three masked fields: the current password,
 * a new password and the new password typed again. The save button reads all three fields and
 * checks them in a fixed order. If a check fails, the form shows a toast and focuses the field at
 * fault. Only when every check passes does it send `PasswordSettingRequest`. That request reports
 * back through `createResponseCallback`, which drives the shared progress dialog and, on success,
 * closes the host activity.
 */
package com.elderex.app.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.elderex.app.util.RequestAppUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.PasswordSettingRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class UpdatePasswordFragment extends Fragment {

    /**
     * Created once per view in `onCreateView` and reused for every save tap.
     */
    private PasswordSettingRequest passwordRequest;
    /**
     * Shown and hidden only by the request callbacks, so it stays up for the whole length of the
     * request.
     */
    private ProgressDialog progressDialog;

    private EditText oldPasswordEdit, newPassword1Edit, newPassword2Edit;
    /**
     * Filled from the edit fields on each save tap; never `null` once a tap has run, because empty
     * or missing text becomes "".
     */
    private String oldPassword, newPassword1, newPassword2;

    public UpdatePasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here so the click listener and the request can use it later; the cast assumes
        // the host activity is an `AppCompatActivity`.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        passwordRequest = new PasswordSettingRequest();

        View rootView = inflater.inflate(R.layout.update_pwd_fragment, container, false);

        progressDialog = ProgViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_updating, activity));


        // Each field layout holds an `EditText` with the same id, `text_edit_id`, so the lookup is
        // made inside that layout rather than on the root view.
        TextInputLayout inputLayoutOldPassword = (TextInputLayout) rootView.findViewById(R.id.update_pwd_old_password_container);
        inputLayoutOldPassword.setHint(LocStringUtil.getLocString0(R.string.settings_current_password, activity));
        oldPasswordEdit = (EditText) inputLayoutOldPassword.findViewById(R.id.text_edit_id);
        // The password variation alone is not a valid input type; it must be combined with the
        // text class.
        oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);


        TextInputLayout inputLayoutNewPassword1 = (TextInputLayout) rootView.findViewById(R.id.update_pwd_new_password1_container);
        inputLayoutNewPassword1.setHint(LocStringUtil.getLocString0(R.string.settings_new_password, activity));
        newPassword1Edit = (EditText) inputLayoutNewPassword1.findViewById(R.id.text_edit_id);
        newPassword1Edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        TextInputLayout inputLayoutNewPassword2 = (TextInputLayout) rootView.findViewById(R.id.update_pwd_new_password2_container);
        inputLayoutNewPassword2.setHint(LocStringUtil.getLocString0(R.string.settings_retype_password, activity));
        newPassword2Edit = (EditText) inputLayoutNewPassword2.findViewById(R.id.text_edit_id);
        newPassword2Edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        // A password input type makes Android use a monospace font, so the typeface is set back to
        // the default for each field; the transformation method still masks the typed characters.
        newPassword1Edit.setTypeface(Typeface.DEFAULT);
        newPassword1Edit.setTransformationMethod(new PasswordTransformationMethod());
        newPassword2Edit.setTypeface(Typeface.DEFAULT);
        newPassword2Edit.setTransformationMethod(new PasswordTransformationMethod());

        oldPasswordEdit.setTypeface(Typeface.DEFAULT);
        oldPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        View savePwdBtn = rootView.findViewById(R.id.change_password_save_btn);
        savePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing field or `null` text becomes "", so the empty checks below treat it
                // like a blank field.
                if (newPassword1Edit != null && newPassword1Edit.getText() != null) {
                    newPassword1 = newPassword1Edit.getText().toString();
                } else {
                    newPassword1 = "";
                }

                if (newPassword2Edit != null && newPassword2Edit.getText() != null) {
                    newPassword2 = newPassword2Edit.getText().toString();
                } else {
                    newPassword2 = "";
                }

                if (oldPasswordEdit != null && oldPasswordEdit.getText() != null) {
                    oldPassword = oldPasswordEdit.getText().toString();
                } else {
                    oldPassword = "";
                }

                // Checks stop at the first failure: all three fields must be non-empty, then the
                // new password needs at least 4 characters, then both new entries must match. For
                // example, new "abc" and retyped "abcd" fail the length rule, and only the
                // too-short message is shown.
                if (oldPassword.equals("")) {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_empty_password, activity), getActivity());
                    oldPasswordEdit.requestFocus();
                } else if (newPassword1.equals("")) {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_empty_password, activity), getActivity());
                    newPassword1Edit.requestFocus();
                } else if (newPassword2.equals("")) {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_empty_password, activity), getActivity());
                    newPassword2Edit.requestFocus();
                } else if (newPassword1.length() < 4) {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_password_too_short, activity), getActivity());
                    newPassword1Edit.requestFocus();
                } else if (!newPassword1.equals(newPassword2)) {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.settings_error_password_mismatch, activity), getActivity());
                    newPassword1Edit.requestFocus();

                } else if (newPassword1.length() < 4) {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_password_too_short, activity), getActivity());
                    newPassword1Edit.requestFocus();
                } else {
                    // A fresh helper is built on each submit, and a new callback is passed with
                    // it.
                    IRequestHelper netHelper = RequestAppUtil.initRequestHelper();
                    passwordRequest.setPassword(oldPassword, newPassword1, netHelper, createResponseCallback(), activity);

                }
            }
        });

        return rootView;
    }


    /**
     * The request calls `onStartService` to show progress and `onFinally` to hide it. It calls
     * `onError` or `onSuccess` depending on the result.
     */
    private PasswordSettingRequest.IRequestResponse createResponseCallback() {
        return new PasswordSettingRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
                // Focus returns to the current-password field after an error.
                oldPasswordEdit.requestFocus();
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
            public void onSuccess(PasswordSettingRequest.ResponseInfo responseInfo) {
                // Looked up again here because the callback runs after the request completes and
                // has no access to the activity captured in `onCreateView`.
                final AppCompatActivity activity = (AppCompatActivity) getActivity();
                UserLibInfo info = LibSharedPrefJson.getUserInfo(activity);
                // Records the password change for analytics, using the stored user info, before
                // the confirmation dialog is shown.
                MixpanelUtil.trackPasswordUpdate(info, activity);
                DialogUtil.showGenericAlertDialog1(null, responseInfo.successMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType type) {
                        dialog.dismiss();
                        // Finishing the host activity leaves the settings screen only after the
                        // user dismisses the success message.
                        activity.finish();
                    }
                }, activity);
            }
        };
    }
}
