/*
 * Loads the page named by the "web_link" argument into a WebView that keeps followed links inside
 * itself. The caller must set arguments holding that key, since both the bundle and the string are
 * used directly.
 */
package com.elderex.app.ui.other;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elderex.app.R;

/**
 * Displays the web page whose link is passed in the fragment arguments.
 */
public class WebViewFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_webview_default, container, false);
        Bundle args = getArguments();
        String link = args.getString("web_link");
        webView = (WebView) rootView.findViewById(R.id.default_wv);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False makes the WebView load each tapped link itself rather than passing it to
                // an outside browser.
                return false;
            }
        });
        webView.loadUrl(link);
        return rootView;
    }
}
