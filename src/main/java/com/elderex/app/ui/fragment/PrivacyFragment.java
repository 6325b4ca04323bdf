/*
 * Shows the privacy page in a WebView, loading the address held in the info_privacy_url string
 * resource.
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

public class PrivacyFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_default, container, false);
        webView = (WebView) view.findViewById(R.id.default_wv);
        // Returning false keeps any link the page follows loading inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(getString(R.string.info_privacy_url));
        return view;
    }
}
