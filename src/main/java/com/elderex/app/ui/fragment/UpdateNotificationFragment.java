/*
 * Lets the user change email and push notification settings. onCreateView creates the request
 * object and progress dialog, then sets both check boxes from the UserInfo saved through
 * SharedPrefJson. Tapping save sends the current check-box states through
 * NotifSettingRequest.updateNotif with a fresh callback. That callback shows the progress dialog
 * on onStartService and hides it on onFinally. On success it stores the returned UserInfo, shows a
 * toast and finishes the activity, while errors appear in a dialog and leave the screen open.
 */
package com.elderex.app.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.elderex.app.http_request.NotifSettingRequest;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.UserInfo;
import com.elderex.app.util.MyUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class UpdateNotificationFragment extends Fragment {

    private CheckBox emailCheckBox;
    private CheckBox pushCheckBox;
    private NotifSettingRequest request;

    private AppCompatActivity activity;

    private ProgressDialog progressDialog;

    private LinearLayout emailLayout;

    /**
     * progressDialog is only assigned in onCreateView, so the check makes this a no-op before
     * that.
     */
    private void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private NotifSettingRequest.IRequestResponse createResponseCallback() {
        return new NotifSettingRequest.IRequestResponse() {

            @Override
            public void onSuccess(NotifSettingRequest.ResponseInfo responseInfo) {
                // activity is the field set in onCreateView, so finishing it closes the whole
                // hosting screen, not just this fragment.
                SharedPrefJson.saveUserInfo(responseInfo.userInfo, activity);
                MyUtil.showContextToast("Notification settings updated successfully.", activity);
                activity.finish();
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errObj) {
                ErrorDialogUtil.showErrorDialog2(errObj, getActivity());
            }

            @Override
            public void onFinally() {
                dismissProgress();
            }

            @Override
            public void onStartService() {
                showProgress();
            }


        };
    }

    private void showProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.request = new NotifSettingRequest();

        this.activity = (AppCompatActivity)getActivity();
        View rootView = inflater.inflate(R.layout.fragment_update_notification, container, false);

        this.progressDialog = ProgViewUtil.initProgressDialog(this.activity);
        this.progressDialog.setMessage(getString(R.string.process_updating));

        this.emailCheckBox = (CheckBox) rootView.findViewById(R.id.can_email);
        this.pushCheckBox = (CheckBox) rootView.findViewById(R.id.can_push);
        this.emailLayout = (LinearLayout) rootView.findViewById(R.id.update_not_email_layout);

        UserInfo userInfo = SharedPrefJson.getUserInfo(this.activity);
        Boolean canEmail = userInfo.getCanEmail();
        Boolean canPush = userInfo.getCanPush();

        // Unregistered users get the email row hidden with INVISIBLE, which keeps its space. Their
        // email box is not set, so it keeps the state it was inflated with.
        Boolean isUserReg = MyUtil.checkUserIsRegistered(activity);

        if (isUserReg){
            emailLayout.setVisibility(View.VISIBLE);
        }else{
            emailLayout.setVisibility(View.INVISIBLE);
        }

        if (isUserReg){
            if (canEmail) {
                emailCheckBox.setChecked(true);
            }else {
                emailCheckBox.setChecked(false);

        }}


        // Unlike the email box, the push box is set for every user.
        if (canPush)
            pushCheckBox.setChecked(true);
        else
            pushCheckBox.setChecked(false);


        rootView.findViewById(R.id.notifications_save_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both states are sent even when the email row is hidden, so an
                        // unregistered user's email value is whatever the box currently holds.
                        boolean isEmailChecked = emailCheckBox.isChecked();
                        boolean isPushChecked = pushCheckBox.isChecked();

                        // A new callback is built for each tap, and each one uses this fragment's
                        // activity field.
                        UpdateNotificationFragment.this.request.updateNotif(
                                isEmailChecked,
                                isPushChecked,
                                createResponseCallback(),
                                UpdateNotificationFragment.this.getActivity());
                    }
                });

        return rootView;
    }
}
