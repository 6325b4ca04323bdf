/*
 * Builds the account settings screen from stored user info and the user's registration state.
 * Email and password rows appear only for registered users, and the notification row appears for
 * everyone. Each row opens its screen through ContainerLibActivity.startFrag1. A footer shows the
 * app version with build number and, when present, a display client user id. onResume refills the
 * masked email each time the fragment comes back, so a change made on the email screen shows on
 * return.
 */
package com.elderex.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.ContainerLibActivity.FragType;
import com.elderex.app.util.MyUtil;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.LocStringUtil;

public class AccountSettingFragment extends Fragment {
    /**
     * Filled in onResume rather than onCreateView, so it picks up email changes made on other
     * screens.
     */
    private TextView emailValueView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a final local so the click listeners below can use it.
        final Context context = this.getActivity();
        View view = inflater.inflate(R.layout.account_settings_fragment, container, false);

        // Read once per view; the client user id below shows this snapshot until the view is
        // rebuilt.
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
        // Row visibility is fixed from this check until the view is created again; onResume does
        // not change it.
        boolean bUserRegistered = MyUtil.checkUserIsRegistered(this.getActivity());


        RelativeLayout emailView = (RelativeLayout)view.findViewById(R.id.setting_email_layout);
        // Assigned for every user: onResume fills it for a user who has registered since.
        this.emailValueView = (TextView)view.findViewById(R.id.setting_email_value);
        if (bUserRegistered) {
            emailView.setVisibility(View.VISIBLE);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContainerLibActivity.startFrag1(FragType.EMAIL, context);
                }
            });
        }
        else {
            // GONE removes the row and its space for users who are not registered.
            emailView.setVisibility(View.GONE);
        }

        RelativeLayout passwordView = (RelativeLayout)view.findViewById(R.id.setting_change_pwd_layout);
        if (bUserRegistered) {
            passwordView.setVisibility(View.VISIBLE);
            passwordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContainerLibActivity.startFrag1(FragType.PASSWORD, context);
                }
            });
        }
        else {
            passwordView.setVisibility(View.GONE);
        }

        RelativeLayout notificationView = (RelativeLayout)view.findViewById(R.id.setting_notification_layout);
        // Shown for every user, registered or not.
        notificationView.setVisibility(View.VISIBLE);
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerLibActivity.startFrag1(FragType.NOTIFICATION, context);
            }
        });


        View clientView = view.findViewById(R.id.client_info_container);

        String appVersion = DeviceUtil.determineAppVersion(context);
        String buildNumber = Integer.toString(DeviceUtil.determineBuildNumber(context));
        // Reads as the localized version label, a space, the version name, then the build number
        // in parentheses.
        String versionInfo = LocStringUtil.getLocString0(R.string.general_version, context) + " " + appVersion + " (" + buildNumber + ")";
        TextView versionView = (TextView)clientView.findViewById(R.id.setting_version_value);
        versionView.setText(versionInfo);

        TextView clientUserIdView = (TextView)clientView.findViewById(R.id.client_user_id);
        // A null id hides the row entirely rather than leaving an empty line.
        if (userInfo.displayClientUserId != null) {
            String msg = userInfo.displayClientUserId;
            clientUserIdView.setVisibility(View.VISIBLE);
            clientUserIdView.setText(msg);
        } else {
            clientUserIdView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume; for users who are not registered, the email field keeps
        // whatever the layout gives it.
        boolean bUserRegistered = MyUtil.checkUserIsRegistered(this.getActivity());
        if (bUserRegistered) {
            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(this.getActivity());
            String maskedEmail = userInfo.obscuredEmail;
            // The masked email is drawn in the status_inactive color.
            int color = this.getResources().getColor(R.color.status_inactive);
            this.emailValueView.setTextColor(color);
            this.emailValueView.setText(maskedEmail);
        }
    }
}
