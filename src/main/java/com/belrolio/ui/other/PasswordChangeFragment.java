/*
 * Lets the user set a new password by typing it twice. onCreateView sets up the app bar and two
 * masked fields found by name inside their TextInputLayouts, and wires the change button. The
 * button checks the input locally and then hands the password to PasswordChangeRequest with a
 * callback from createChangeCallback. That callback shows a loader during the request and an error
 * dialog on failure. On success it records an analytics event and shows the server's message.
 */
package com.belrolio.ui.other;

import android.app.Activity;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.R;
import com.belrolio.http_request.PasswordChangeRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.KeyboardUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;

public class PasswordChangeFragment extends Fragment {
    /**
     * Refilled on every button tap and read only inside the click handler.
     */
    private String newPassword,retypedPassword;
    private EditText newPasswordEdit,retypePasswordEdit;

    private static void initAppBar(String title, AppCompatActivity activity) {
        final AppBarLayout appBarLayout = (AppBarLayout) activity.findViewById(R.id.appbar_default);
        final ThemeWidgetUtil.IAppBarResponse response = new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        };
        ThemeWidgetUtil.initAppBarDefault(appBarLayout, title, response, activity);
    }

    /**
     * On success the cached user info is read only for the analytics event; the fields are not
     * cleared and the screen stays open.
     */
    private PasswordChangeRequest.IRequestResponse createChangeCallback(final Activity activity)
    {
        PasswordChangeRequest.IRequestResponse 	response = new PasswordChangeRequest.IRequestResponse() {
            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(activity);

            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject,activity);

            }

            @Override
            public void onSuccess(PasswordChangeRequest.ResponseInfo info) {

                final UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activity);
                MixpanelUtil.trackPasswordUpdate(userLibInfo,activity);
                ToastUtil.showToast1(info.successMsg,activity);
            }
        };
        return response;
    }

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        View view = inflater.inflate(ResourceUtil.getLayoutIdFromString("settings_fragment_change_password",activity), container, false);
        initAppBar(LocStringUtil.getLocString0(R.string.settings_change_password,activity),activity);


        TextInputLayout newPasswordContainer =  (TextInputLayout) ResourceUtil.getViewByString("update_pwd_new_password1_container",view, activity);
        newPasswordContainer.setHint(LocStringUtil.getLocString0(R.string.settings_new_password,activity));

        // Both edits share the name "text_edit_id"; scoping each lookup to its own container keeps
        // them apart.
        newPasswordEdit = (EditText)ResourceUtil.getViewByString("text_edit_id",newPasswordContainer, activity);
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);



        TextInputLayout retypePasswordContainer =  (TextInputLayout) ResourceUtil.getViewByString("update_pwd_new_password2_container",view, activity);
        retypePasswordContainer.setHint(LocStringUtil.getLocString0(R.string.settings_retype_password,activity));
        retypePasswordEdit = (EditText)ResourceUtil.getViewByString("text_edit_id",retypePasswordContainer, activity);
        retypePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        // Set after setInputType so the password input type does not leave a monospace font; the
        // transformation method keeps the characters masked as dots.
        newPasswordEdit.setTypeface(Typeface.DEFAULT);
        newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        retypePasswordEdit.setTypeface(Typeface.DEFAULT);
        retypePasswordEdit.setTransformationMethod(new PasswordTransformationMethod());





        View changePassBtn = ResourceUtil.getViewByString("change_password_save_btn",view , activity);
        changePassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                KeyboardUtil.hideKeyboard1(activity);

                // A missing field or text falls back to "", so the empty checks below cover that
                // case too.
                if (newPasswordEdit!=null && newPasswordEdit.getText()!=null)
                    newPassword = newPasswordEdit.getText().toString();
                else
                    newPassword = "";


                if (retypePasswordEdit!=null && retypePasswordEdit.getText()!=null)
                    retypedPassword = retypePasswordEdit.getText().toString();
                else
                    retypedPassword = "";



                // Checks run in order: empty new, empty retype, shorter than 4, mismatch; e.g.
                // "abc"/"abc" stops at length (3 < 4), "abcd"/"abce" at mismatch, both focusing
                // the new-password field.
                if (newPassword.equals(""))
                {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_empty_password,activity),getActivity());
                    newPasswordEdit.requestFocus();
                    return;
                }
                if (retypedPassword.equals(""))
                {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_empty_password,activity),getActivity());
                    retypePasswordEdit.requestFocus();

                    return;
                }


                    if (newPassword.length()<4)
                    {
                        ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_password_too_short,activity),getActivity());
                        newPasswordEdit.requestFocus();

                        return;
                    }

                if (newPassword.equals(retypedPassword)==false)
                {
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.settings_error_password_mismatch,activity),getActivity());
                    newPasswordEdit.requestFocus();

                    return;
                }
                    if (newPassword.length()<4)
                    {
                        ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.auth_error_password_too_short,activity),getActivity());
                        newPasswordEdit.requestFocus();

                        return;
                    }

                    KeyboardUtil.hideKeyboard1(activity);
                    // A new request object per tap, with a callback bound to this activity for
                    // loader and dialogs.
                    PasswordChangeRequest request = new PasswordChangeRequest();
                    request.setPassword(newPassword,createChangeCallback(activity),activity);



            }
        });

		return view;
	}
}
