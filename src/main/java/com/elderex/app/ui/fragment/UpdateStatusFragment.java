/*
 * Shows the account as unverified and lets the user ask for a verification email again. The
 * description names the stored, partly hidden email address when one is saved. The verify button
 * reads the stored user info on each tap and sends `SendVerifyRequest` only when an email exists.
 * The request callbacks show and hide the shared progress dialog, report errors in a dialog, and
 * close the host activity once the user dismisses the success message.
 */
package com.elderex.app.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.SendVerifyRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class UpdateStatusFragment extends Fragment {

    /**
     * Created in `onCreateView` and reused for every tap on the verify button.
     */
    private SendVerifyRequest verifyRequest;
    private ProgressDialog progressDialog;

    public UpdateStatusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        verifyRequest = new SendVerifyRequest();

        View rootView = inflater.inflate(R.layout.fragment_update_status, container, false);
        // Shown by `onStartService` and hidden by `onFinally` in the verify callback.
        progressDialog = ProgViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_submitting, activity));

        View verifyBtn = rootView.findViewById(R.id.verify_now_btn);
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User info is reread on each tap so the latest stored email is used. Without an
                // email the tap does nothing, and no message is shown.
                UserLibInfo info = LibSharedPrefJson.getUserInfo(getActivity());
                String email = info.obscuredEmail;
                if (email != null) {
                    String userId = info.clientUserId;
                    IRequestHelper netHelper = RequestAppUtil.initRequestHelper();
                    // Sends the stored user id and email to the verify request; the second
                    // argument is passed as `null`.
                    verifyRequest.sendVerifyEmail(userId, null, email, netHelper, createVerifyResponse(), activity);
                }
            }
        });


        // When no email is stored, the description keeps whatever text the layout defines.
        String email = LibSharedPrefJson.getUserInfo(getActivity()).obscuredEmail;
        if (email != null) {
            TextView topDescText = (TextView) rootView.findViewById(R.id.update_status_top_desc);
            String sentStr = LocStringUtil.getLocStringArgs(R.string.profile_verification_desc, activity, email);
            topDescText.setText(sentStr);
        }

        // The status is always shown as unverified in the negative colour; nothing here reads a
        // verified flag.
        TextView statusText = (TextView) rootView.findViewById(R.id.tv_update_status);
        statusText.setText(LocStringUtil.getLocString0(R.string.profile_unverified, activity));
        statusText.setTextColor(getResources().getColor(R.color.status_negative));
        return rootView;
    }

    /**
     * Each verify request gets a new callback. Errors only show a dialog, and the screen stays
     * open so the user can tap again.
     */
    private SendVerifyRequest.IRequestResponse createVerifyResponse() {
        return new SendVerifyRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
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
            public void onSuccess(SendVerifyRequest.ResponseInfo responseInfo) {
                final AppCompatActivity activity = (AppCompatActivity) getActivity();
                DialogUtil.showGenericAlertDialog1(null, responseInfo.successMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType type) {
                        dialog.dismiss();
                        // The host activity closes only after the user acknowledges the success
                        // dialog.
                        activity.finish();
                    }
                }, activity);
            }
        };
    }
}
