/*
 * Loads a fixed support article about becoming VIP into the WebView of the default webview layout.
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

public class BecomeVipFragment extends Fragment {
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_webview_default, container, false);

		webView = (WebView) view.findViewById(R.id.default_wv);   
		// Returning false lets the WebView load tapped links itself, so navigation stays inside
		// this screen instead of going to an outside browser.
		webView.setWebViewClient(new WebViewClient(){
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url){ 
				return false;
			}
		});
		
		String url = "http://support.example/customer/portal/articles/2132242-how-to-become-vip";
		webView.loadUrl(url);

		return view;
	}
}
