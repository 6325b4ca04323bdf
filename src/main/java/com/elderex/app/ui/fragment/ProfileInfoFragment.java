/*
 * Shows a fixed support article in an embedded WebView, with followed links kept in the same view.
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

public class ProfileInfoFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_default, container, false);
        webView = (WebView) view.findViewById(R.id.default_wv);
        // Returning false lets navigation continue inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The address is written out here, unlike the privacy and terms screens, which read theirs
        // from string resources.
        webView.loadUrl("http://support.example/customer/portal/articles/1400003-read-this-first-basic-faq-");
        return view;
    }
}
