/*
 * Shows one fixed help article in a WebView and reads no arguments. Returning false from
 * shouldOverrideUrlLoading lets each link the user taps load inside this same WebView.
 */
package com.elderex.app.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elderex.app.R;

public class VipReferralFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_webview_default, container, false);
        webView = (WebView) rootView.findViewById(R.id.default_wv);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False tells the WebView to load the tapped address itself instead of handing it
                // to another app.
                return false;
            }
        });
        webView.loadUrl("http://helpdesk.example/customer/portal/articles/2294312-vip-referral-bonus");
        return rootView;
    }
}
