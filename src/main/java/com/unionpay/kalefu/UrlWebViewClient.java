/*
 * Keeps navigation in the dialog: every link is loaded into the same WebView and reported as
 * handled by returning true.
 */
package com.unionpay.kalefu;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlWebViewClient extends WebViewClient {
	UrlWebViewClient(UrlDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	final UrlDialogActivity activity;
}
