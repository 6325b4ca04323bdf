/*
 * Builds a help screen with four buttons and a client-info panel. onCreateView wires the FAQ,
 * rate, terms and privacy buttons to listeners, hides both debug areas, and fills the version and
 * user-ID labels from DeviceUtil and from the user info stored through SharedPrefJson. Each
 * listener plays a confirm sound and reads its URL from SharedPrefGroupStrings at click time, not
 * when the view is built. It then opens the URL either in WebViewActivity with a title or through
 * LibUtil.gotoLinkUrl.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefGroupStrings;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.UserInfo;
import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.LibUtil;

public class HelpMainFragment extends Fragment {

    /**
     * This is set in onCreateView and read by the privacy listener. The other listeners call
     * getActivity when clicked instead.
     */
    private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View fragmentLayout = inflater.inflate(R.layout.fragment_help_main, container, false);
        final Activity activity = getActivity();
        this.activity = getActivity();

        Button button = (Button)fragmentLayout.findViewById(R.id.faq_btn);
        button.setOnClickListener(createFaqListener());

        button = (Button)fragmentLayout.findViewById(R.id.rate_btn);
        button.setOnClickListener(createRateListener());

        button = (Button)fragmentLayout.findViewById(R.id.term_btn);
        button.setOnClickListener(createTermsListener());

        button = (Button)fragmentLayout.findViewById(R.id.privacy_btn);
        button.setOnClickListener(createPrivacyListener());

        // Both debug areas are hidden unconditionally here.
        View debugContainer = fragmentLayout.findViewById(R.id.debug_button_container);
        debugContainer.setVisibility(View.GONE);

        final UserInfo userInfo = SharedPrefJson.getUserInfo(getActivity());

        String versionDisplay = null;
        View infoContainer = fragmentLayout.findViewById(R.id.client_info_container);
        final String clientVersion = DeviceUtil.determineAppVersion(getActivity());
        // For example, an app version of 2.1 shows as "version 2.1".
        versionDisplay = "version " + clientVersion;
        TextView valueTxt = (TextView) infoContainer.findViewById(R.id.setting_version_value);
        valueTxt.setText(versionDisplay);

        TextView displayClientUserIdTxt = (TextView) infoContainer.findViewById(R.id.client_user_id);
        String displayClientUserId = userInfo.displayClientUserId;
        // GONE, rather than INVISIBLE, removes the label's space when there is no display ID.
        if (displayClientUserId != null){
            displayClientUserIdTxt.setVisibility(View.VISIBLE);
            displayClientUserIdTxt.setText(displayClientUserId);
        }else{
            displayClientUserIdTxt.setVisibility(View.GONE);
        }

        RelativeLayout debugLayout = (RelativeLayout) fragmentLayout.findViewById(R.id.debug_container);
        debugLayout.setVisibility(View.GONE);


        return fragmentLayout;
	}

    /**
     * Opens playStoreAppClientUrl through LibUtil.gotoLinkUrl rather than in the in-app
     * WebViewActivity.
     */
    private View.OnClickListener createRateListener()  {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                AudioUtil.playDialogConfirm(activity);
                String playstoreUrl = SharedPrefGroupStrings.getGroupStringsData(activity).playStoreAppClientUrl;
                LibUtil.gotoLinkUrl(playstoreUrl, activity) ;
            }
        };


    }

    /**
     * Terms and FAQ follow the same pattern: a title from string resources plus a URL from the
     * group strings, both passed to WebViewActivity.
     */
    private View.OnClickListener createTermsListener()  {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                AudioUtil.playDialogConfirm(activity);
                String title = activity.getString(R.string.help_terms);
                String url = SharedPrefGroupStrings.getGroupStringsData(activity).termsUrl;
                WebViewActivity.startWebViewActivity(title, url, activity);
            }
        };


    }

    /**
     * Uses the activity field captured in onCreateView for the URL lookup and the link, but
     * getActivity for the sound.
     */
    private View.OnClickListener createPrivacyListener()  {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDialogConfirm(getActivity());
                String url = SharedPrefGroupStrings.getGroupStringsData(HelpMainFragment.this.activity).privacyUrl;
                LibUtil.gotoLinkUrl(url, HelpMainFragment.this.activity) ;
                 }
        };


    }

    private View.OnClickListener createFaqListener()  {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                AudioUtil.playDialogConfirm(activity);
                String title = activity.getString(R.string.help_faq);
                String url = SharedPrefGroupStrings.getGroupStringsData(activity).faqUrl;
                WebViewActivity.startWebViewActivity(title, url, activity);
            }
        };


    }


}
