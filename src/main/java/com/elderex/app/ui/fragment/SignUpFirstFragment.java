/*
 * Shows a sign-up button whose label is built from a string resource with a fixed "+50" argument,
 * and sends its tap to the right sign-up screen.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.ui.other.SignUpFirstActivity;

public class SignUpFirstFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View signupMainView = inflater.inflate(R.layout.fragment_signup_first, container, false);
        // Captured when the view is made and reused by the click handler.
        final Activity activityContext = getActivity();
        Button signUpButton =  (Button)signupMainView.findViewById(R.id.invite_main_create_account_btn);
        String signUpButtonText = getString(R.string.button_sign_up_pts, "+50");
        signUpButton.setText(signUpButtonText);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Under SignUpFirstActivity the host moves to its own sign-up page; under any
                // other host SignUpActivity is started through startActivityReorder instead.
                if (activityContext instanceof SignUpFirstActivity) {
                    ((SignUpFirstActivity) activityContext).gotoSignUpPage();
                } else {
                    SignUpActivity.startActivityReorder(activityContext);
                }
            }
        });
        return signupMainView;
    }
}
