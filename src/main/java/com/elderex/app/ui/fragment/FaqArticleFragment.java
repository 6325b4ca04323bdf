/*
 * Renders the HTML body of an FAQ article, passed in the arguments under "faq_article_body", in a
 * WebView by wrapping it in minimal html and body tags. The fragment needs arguments to be set
 * before its view is created.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elderex.app.R;

public class FaqArticleFragment extends Fragment {
	private Activity activity;
	private WebView webView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_faq_article, container, false);

		activity = getActivity();
		
		Bundle args = getArguments();
		String body = args.getString("faq_article_body"); 
		args.getString("faq_article_subject");

		webView = (WebView) view.findViewById(R.id.faq_article_detail_wv);
		// String concatenation turns a missing body into the text "null" in the page. A null base
		// URL loads the page as about:blank, so relative links in the body have no base.
		String articleHtml = "<HTML><HEAD></HEAD><body>" + body + "</body></HTML>";
		
		// loadDataWithBaseURL takes the data as plain UTF-8 text, not URL-encoded or base64.
		webView.loadDataWithBaseURL(null, articleHtml, "text/html", "utf-8", null);
		
		return view;
	}
}
