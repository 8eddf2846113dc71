/*
 * Web view client for the shop page that sends every link to HPWebView.dealByUrl instead of
 * loading it in place.
 */
package com.unionpay.kalefu.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 商城网页：链接交给HPWebView处理 */
final class ShopWebViewClient extends WebViewClient {

	final HPWebView owner;

	ShopWebViewClient(HPWebView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		HPWebView.dealByUrl(owner, view, url);
		// Returning true stops the WebView from loading the URL itself after dealByUrl has run.
		return true;
	}

	// 新页面开始加载时重置用户名请求标记
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The user-name flag is cleared before the superclass runs, so each newly started page
		// begins with it unset.
		HPWebView.clearUserNameRequested(owner);
		super.onPageStarted(view, url, favicon);
	}
}
