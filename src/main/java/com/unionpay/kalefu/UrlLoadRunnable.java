/*
 * Loads the stored URL into the stored WebView when run; UrlDialogActivity posts it with a 400 ms
 * delay.
 */
package com.unionpay.kalefu;

import android.webkit.WebView;

// 延迟加载url
final class UrlLoadRunnable implements Runnable {
	UrlLoadRunnable(final UrlDialogActivity activity, final WebView webView,
			final String url) {
		this.activity = activity;
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		webView.loadUrl(url);
	}

	final UrlDialogActivity activity;
	final WebView webView;
	final String url;
}
