/*
 * Click listener that moves the owner's webView forward one page in its history.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/** 前进 */
final class NextClickListener implements View.OnClickListener {

	final HPWebView owner;

	NextClickListener(HPWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.webView.goForward();
	}
}
