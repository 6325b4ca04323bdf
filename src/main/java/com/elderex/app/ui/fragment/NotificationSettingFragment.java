/*
 * Lets the user switch email and push notifications on or off and saves the choice to the server.
 * onCreateView reads the cached user info to set the two check boxes and to show the email row
 * only for registered users; the save button sends the current box states through
 * NotifSettingRequest. On success the returned user JSON replaces the cached copy and a message
 * dialog is shown, and dismissing it finishes the host activity. A progress dialog covers the
 * request from start to finally.
 */
package com.elderex.app.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elderex.app.R;
import com.elderex.app.http_request.NotifSettingRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class NotificationSettingFragment extends Fragment {

    private CheckBox emailCheckBox;
    private CheckBox pushCheckBox;
    private ProgressDialog progressDialog;
    private LinearLayout emailSettingLayout;
    /**
     * Set in onCreateView and captured by each response callback, so callbacks rely on
     * onCreateView having run first.
     */
    private AppCompatActivity hostActivity;
    private NotifSettingRequest notifSettingRequest;

    /**
     * Both helpers skip the call when the dialog was never created.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private NotifSettingRequest.IRequestResponse createRequestResponse(){
        // Captured when the callback is built, so onSuccess saves to and shows its dialog on the
        // activity current at click time.
        final Context activity  = hostActivity;
        return new NotifSettingRequest.IRequestResponse() {
            @Override
            public void onSuccess(NotifSettingRequest.ResponseInfo responseInfo) {
                // The server's user JSON overwrites the cached user info, so the next onCreateView
                // starts from the saved settings.
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo,activity);
                DialogUtil.showGenericAlertDialog1(null,
                        responseInfo.pushNotifSuccessMsg, new DialogUtil.IDialogResponse() {
                            @Override
                            public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                                dialog.dismiss();
                                hostActivity.finish();
                            }
                        }, activity);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObj) {
                ErrorDialogUtil.showErrorDialog2(errorObj,getActivity());
            }

            @Override
            public void onFinally() {
                hideProgressDialog();
            }

            @Override
            public void onStartService() {
                showProgressDialog();
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        notifSettingRequest = new NotifSettingRequest();
        hostActivity = (AppCompatActivity) getActivity();
        FragmentActivity activityContext = getActivity();
        final UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activityContext);
        View rootView = inflater.inflate(R.layout.notification_setting_fragment, container, false);
        progressDialog = ProgViewUtil.initProgressDialog(hostActivity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_updating,activityContext));
        emailCheckBox = (CheckBox)rootView.findViewById(R.id.can_email);
        pushCheckBox = (CheckBox)rootView.findViewById(R.id.can_push);
        emailSettingLayout = (LinearLayout)rootView.findViewById(R.id.update_not_email_layout);
        // INVISIBLE hides the email row for unregistered users but keeps its space in the layout.
        if (userLibInfo.isRegistered) {
            emailSettingLayout.setVisibility(View.VISIBLE);
        } else {
            emailSettingLayout.setVisibility(View.INVISIBLE);
        }
        // For an unregistered user the email box keeps whatever state the layout gives it.
        if (userLibInfo.isRegistered) {
            if (userLibInfo.canEmail) {
                emailCheckBox.setChecked(true);
            } else {
                emailCheckBox.setChecked(false);
            }
        }
        if (userLibInfo.canPush) {
            pushCheckBox.setChecked(true);
        } else {
            pushCheckBox.setChecked(false);
        }

        rootView.findViewById(R.id.notifications_save_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both boxes are sent as they stand, the email one included even while its row is
                // hidden; a fresh callback is built for each click.
                boolean bCanEmail = emailCheckBox.isChecked();
                boolean bCanPush = pushCheckBox.isChecked();
                notifSettingRequest.updateNotif(bCanEmail,bCanPush, createRequestResponse(), getActivity());
            }
        });
        return rootView;
    }
}
