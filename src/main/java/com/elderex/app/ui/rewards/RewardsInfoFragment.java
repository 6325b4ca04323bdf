/*
 * Shows a fixed help page inside a WebView that fills the fragment, keeping followed links inside
 * the same view.
 */
package com.elderex.app.ui.rewards;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elderex.app.R;

public class RewardsInfoFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_default, container, false);
        webView = (WebView)view.findViewById(R.id.default_wv);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load tapped links itself instead of handing
                // them to another app.
                return false;
            }
        });

        webView.loadUrl("http://help.rewards.example/customer/portal/articles/2206760-common-rewards-questions");

        return view;
    }
}
