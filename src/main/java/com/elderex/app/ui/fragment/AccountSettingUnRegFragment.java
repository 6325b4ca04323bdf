/*
 * Builds the settings screen for an unregistered user: it shows the app version reported by
 * DeviceUtil and opens the update activity for notifications when the notification row is tapped.
 * onCreate and onResume only call through to the superclass.
 */
package com.elderex.app.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.ui.activity.UpdateMainActivity;
import com.belrolio.util.DeviceUtil;

//below is the fragment for when the user is unregistered.
public class AccountSettingUnRegFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_account_unreg_main, container, false);
		
		TextView versionDisplay = (TextView) view.findViewById(R.id.setting_version_value);
		// The displayed text is the word "version" followed by whatever determineAppVersion
		// returns for the host activity.
		versionDisplay.setText("version " + DeviceUtil.determineAppVersion(getActivity()));
		
		RelativeLayout notificationLayout = (RelativeLayout) view.findViewById(R.id.setting_notification_layout);
		// getActivity is called when the row is tapped, not when the listener is set up.
		notificationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notification update is started from the current activity.
				UpdateMainActivity.startUpdateActivity(getActivity(), UpdateMainActivity.UpdateType.NOTIFICATION);
			}
		});
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}


}
