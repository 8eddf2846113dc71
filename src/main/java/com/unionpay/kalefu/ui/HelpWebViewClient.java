/*
 * Loads every requested URL into the same WebView and returns true, marking the navigation as
 * handled in place.
 */
package com.unionpay.kalefu.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 帮助网页：链接在本页内打开 */
final class HelpWebViewClient extends WebViewClient {

	final HelpView owner;

	HelpWebViewClient(HelpView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
