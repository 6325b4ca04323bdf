/*
 * Shows an account-deletion screen that asks the user to retype a six-digit random security code
 * before a delete request can be sent. Each resume calls reloadPage, which reuses page text cached
 * in static fields for up to 30 minutes or else fetches it with PageRequest. A successful fetch
 * also generates a fresh code. A TextWatcher compares the typed text with the displayed code on
 * every change and enables the submit button only while they are equal. Submitting re-checks the
 * match, asks for confirmation in a dialog, then sends DeleteAccountRequest, whose handler drives
 * the shared progress dialog and ends with a simulated Home press.
 */
package com.belrolio.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.R;
import com.belrolio.core.LibResource;
import com.belrolio.http_request.DeleteAccountRequest;
import com.belrolio.http_request.PageRequest;
import com.belrolio.util.ButtonUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyMathUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class DeleteAccountFragment extends Fragment {
    /**
     * These views are found in onCreateView and read by the listeners and page-update methods, so
     * those methods must only run after onCreateView.
     */
    private TextView msg1View,  msg2View, securityCodeView;
    private Button submitButton;
    private EditText confirmInput;

	/**
	 * One progress dialog per view, reused by both the page-fetch handler and the delete-request
	 * handler.
	 */
	private ProgressDialog pd;

	/**
	 * Static, so the timestamp outlives this fragment instance; it is set to the current time on
	 * each successful page fetch and checked by reloadPage against a 30-minute window.
	 */
	public static long sFetchTS_DeleteAccountTs=0;
    /**
     * Static like the timestamp, so a recreated fragment can show cached text without a request;
     * it stays null until the first successful fetch.
     */
    private static PageRequest.DeleteAccountInfo deleteAccountInfo;
	/**
	 * Regenerated only when the page is fetched, so a reload served from the cache shows the same
	 * code as before.
	 */
	private static String securityCode;
    

    //#############################################################################################
    // private initialization methods

    private static boolean codesMatch(TextView ta, TextView tb) {
        // Exact string comparison of the two views' current text, with case and whitespace
        // counted; for example, code 402917 and input "402917 " do not match.
        String a = ta.getText().toString();
        String b = tb.getText().toString();
        return a.equals(b);
    }

    private static String generateRandomCode() {
        // Six appended random values give a string such as "058213"; because the result is built
        // as a string, leading zeros are kept.
        int randomCodeDigitLen = 6;
        String result = "";
        for (int i = 0; i < randomCodeDigitLen; i++) {
            result += MyMathUtil.getRanomInt(0, 9);
        }
        return result;
    }

    /**
     * Installs the default app bar with the given title; its back response finishes the hosting
     * activity.
     */
    private static void setupAppBar(String appBarTitle, final AppCompatActivity activity) {
        AppBarLayout appBarLayout = activity.findViewById(R.id.appbar_default);
        ThemeWidgetUtil.initAppBarDefault(appBarLayout, appBarTitle, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, activity);
    }



    /**
     * Handler for the delete call. Start and finally show and hide pd, an error shows the server
     * error dialog, and success shows the server's message and sends the app to the background
     * with a simulated Home press once the dialog is dismissed.
     */
    private DeleteAccountRequest.IRequestResponse createDeleteResponse() {
        DeleteAccountRequest.IRequestResponse response = new DeleteAccountRequest.IRequestResponse() {
            @Override
            public void onError(final ErrorParseUtil.ErrorObject err) {
                ErrorDialogUtil.showErrorDialog2(err, getActivity());
            }

            @Override
            public void onSuccess(DeleteAccountRequest.ResponseInfo serviceResultData) {
                // Captured here so that the dialog callback, which runs later, uses the activity
                // from the moment of success.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                DialogUtil.showGenericAlertDialog1(null, serviceResultData.successMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                        alertDialog.dismiss();
                        LibUtil.simulateHomePress(activity);
                    }
                }, activity);
            }

            @Override
            public void onStartService() {
                String msg = LocStringUtil.getLocString0(R.string.process_submitting, getActivity());
                pd.setMessage(msg);
                ProgViewUtil.safeShowProgress(pd);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(pd);
            }
        };

        return response;
    }

    private View.OnClickListener createSubmitClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View viewClicked) {
                final AppCompatActivity activity = (AppCompatActivity) getActivity();

                // Both conditions are re-checked at click time rather than relying on button
                // state, because a listener set by an earlier enable stays attached after
                // setClickable(false). The non-null info is also needed for the confirm message
                // read below.
                boolean confirmResult = (deleteAccountInfo != null) && codesMatch(securityCodeView, confirmInput);
                if (confirmResult) {
                    // Closes the soft keyboard attached to the input's window before the
                    // confirmation dialog appears.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(confirmInput.getWindowToken(), 0);

                    DialogUtil.IDialogResponse deleteAccountConfirmListener = new DialogUtil.IDialogResponse() {
                        @Override
                        public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                            // Only a positive answer sends the request; any other response just
                            // dismisses the dialog.
                            if (responseType == DialogUtil.ResponseType.POSITIVE) {
                                alertDialog.dismiss();
                                // Each confirmation creates a new request object with a new
                                // handler from createDeleteResponse.
                                DeleteAccountRequest req = new DeleteAccountRequest();
                                req.sendDelete(createDeleteResponse(), activity);
                            } else {
                                alertDialog.dismiss();
                            }
                        }
                    };

                    String warningMsg = deleteAccountInfo.deleteAccountConfirmMsg;
                    DialogUtil.showGenericAlertDialog2(null, warningMsg, deleteAccountConfirmListener, activity);
                } else {
                    // This message is a literal string rather than a localized resource.
                    String errorMsg = "Mismatch detected. Please try again.";
                    ToastUtil.showToast1(errorMsg, activity);
                }
            }
        };

        return clickListener;
    }


    /**
     * Fills both messages and the security code from the static fields, then sets the app bar
     * title to the server's page title.
     */
    private void showPageInfo(PageRequest.DeleteAccountInfo deleteAccountInfo) {
        msg1View.setText(deleteAccountInfo.deleteAccountMsg1);
        msg2View.setText(deleteAccountInfo.deleteAccountMsg2);

        securityCodeView.setText(securityCode);

        //
        // appbar title
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        setupAppBar(deleteAccountInfo.deleteAccountPageTitle, activity);
    }

    /**
     * Blanks both messages and the app bar title; the security code view is left unchanged.
     */
    private void clearPageInfo() {
        msg1View.setText("");
        msg2View.setText("");

        // appbar title
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        setupAppBar("", activity);
    }


    private void updatePage(PageRequest.DeleteAccountInfo deleteAccountInfo) {
        if (deleteAccountInfo != null) {
            showPageInfo(deleteAccountInfo);
        } else {
            clearPageInfo();
        }
    }



    /**
     * Enabling attaches a new submit listener each time, while disabling only makes the button
     * non-clickable. The look comes from ButtonUtil, which uses the legacy color type for two
     * specific app names and the default type for all others.
     */
    private void updateSubmitButton(boolean enabled, Button submitBtn, Context context) {
        // background from xml style
        TypedArray xmlTa = context.obtainStyledAttributes(R.style.ButtonFilledFullWidth, new int[]{android.R.attr.background,});
        Drawable backgroundDrawable = xmlTa.getDrawable(0);
        
        if (enabled) {
            submitBtn.setClickable(true);
            submitBtn.setOnClickListener(createSubmitClickListener());
        }
        else {
            submitBtn.setClickable(false);
        }
        
        String appName = LibResource.getAppName(context);
        boolean isLetacy = appName.equals("elderex") || appName.equals("cynerix");
        ButtonUtil.ColorType colorType = (isLetacy) ? ButtonUtil.ColorType.TYPE_LEGACY : ButtonUtil.ColorType.TYPE_DEFAULT;
        ButtonUtil.setButtonAppearance(colorType, submitBtn, enabled, context);

        // Releases the TypedArray obtained from obtainStyledAttributes, as Android requires for
        // styled attribute arrays.
        xmlTa.recycle();
    }


    private void reloadPage() {
        //
        // use cached page info while it is still fresh
        final Activity activity = getActivity();

        // 1000 * 60 * 30 = 1,800,000 ms, far below the int limit, so the int product cannot
        // overflow.
        long validDurationMilli = 1000 * 60 * 30;        // 30 minutes
        boolean refetchNeeded = TimeUtil.timeStampIsOutdated(validDurationMilli, sFetchTS_DeleteAccountTs);

        // Both a fresh timestamp and non-null info are needed to skip the request, so a fresh
        // timestamp paired with null info still refetches.
        if (!refetchNeeded && (deleteAccountInfo != null)) {
            updatePage(deleteAccountInfo);
            return;
        }

        // otherwise
        updatePage(null);


        //#########################################################################################
        // init request response handler
        PageRequest.IRequestResponse responseHandler = new PageRequest.IRequestResponse() {


            @Override
            public void onError(final ErrorParseUtil.ErrorObject err) {
                // A detached fragment has no activity to host the dialog, so the error is dropped.
                if (getActivity() == null) {
                    return;
                }
                ErrorDialogUtil.showErrorDialog2(err, getActivity());
            }

            @Override
            public void onSuccess(PageRequest.ResponseInfo serviceResultData) {
                // The cache, timestamp and new code are stored before the activity check. A
                // response that arrives after the fragment is detached therefore still fills the
                // cache for the next resume.
                deleteAccountInfo = serviceResultData.deleteAccountInfo;

                sFetchTS_DeleteAccountTs = TimeUtil.getCurrentTimeMs();
                // The code changes only here, so it stays the same for as long as the cached page
                // is reused.
                securityCode = getSecurityCode();

                if (getActivity() == null) {
                    return;
                }
                updatePage(deleteAccountInfo);
            }

            @Override
            public void onStartService() {
                String msg = LocStringUtil.getLocString0(R.string.process_loading, activity);
                pd.setMessage(msg);
                ProgViewUtil.safeShowProgress(pd);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(pd);
            }
        };


        PageRequest r = new PageRequest();
        r.fetchPageDeleteAccount(activity, responseHandler);
    }

    //=============================================================
    // public initialization methods
    static String getSecurityCode() {
        return generateRandomCode();
    }

    public void handleOnResume() {
        reloadPage();
    }



    //#############################################################################################
    // Life cycle methods

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The layout is looked up by name through ResourceUtil rather than by an R.layout
        // constant.
        View rootView = inflater.inflate(ResourceUtil.getLayoutIdFromString("delete_account_fragment", activity), container, false);

        // progress dialog
        pd = ProgViewUtil.initProgressDialog(activity);

        //---------------------------------------------------------------------------
        // components from xmls
        {
            // msg 1
            TextView tv = (TextView) ResourceUtil.getViewByString("delete_account_text_id_1", rootView, activity);
            // Starts empty; the real text arrives from showPageInfo once page info is available.
            tv.setText("");
            msg1View = tv;
        }

        {
            // security
            TextView tv = (TextView) ResourceUtil.getViewByString("delete_account_security_id", rootView, activity);
            tv.setText("");
            securityCodeView = tv;
        }


        {
            // security confirm input
            TextInputLayout til = (TextInputLayout) ResourceUtil.getViewByString("delete_edit_text_id", rootView, activity);
            String hint = LocStringUtil.getLocString0(R.string.delete_account_confirm_placeholder, activity);
            // The hint is set on the TextInputLayout wrapper, not on the EditText inside it.
            til.setHint(hint);


            EditText ed = (EditText) ResourceUtil.getViewByString("text_edit_id", rootView, activity);
            confirmInput = ed;


            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }
            
                @Override
                public void beforeTextChanged(CharSequence charSeq, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence charSeq, int start, int before, int count) {
                    // Runs on every edit. Typing the last digit of a matching code enables the
                    // button, and deleting any digit disables it again.
                    boolean enabled = codesMatch(securityCodeView, confirmInput);
                    Button b = submitButton;
                    // submitButton is assigned further down in onCreateView; user edits only
                    // arrive after onCreateView has returned, so the field is set by then.
                    updateSubmitButton(enabled, b, activity);
                }
            };
            ed.addTextChangedListener(textWatcher);
        }

        {
            TextView tv = (TextView) ResourceUtil.getViewByString("delete_account_text_id_2", rootView, activity);
            tv.setText("");
            msg2View = tv;
        }

        {
            // submit Button
            Button b = (Button) ResourceUtil.getViewByString("submit_btn_id", rootView, activity);
            // The button starts disabled until the typed text matches the code.
            updateSubmitButton(false, b, activity);
            submitButton = b;
        }
        

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
         // Reloads on every resume, so returning to the screen after the 30-minute window triggers
         // a refetch.
         handleOnResume();
    }

}
