/*
 * Loads owner.url into owner.webView on every click, whatever page is showing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/** 回到商城首页 */
final class HomeClickListener implements View.OnClickListener {

	final HPWebView owner;

	HomeClickListener(HPWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.webView.loadUrl(owner.url);
	}
}
