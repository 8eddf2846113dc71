/*
 * Click handler that moves the owner's web view one step back in its history.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/** 后退 */
final class PreClickListener implements View.OnClickListener {

	/**
	 * Its webView is read on each click, so it must be set before the first tap.
	 */
	final HPWebView owner;

	PreClickListener(HPWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.webView.goBack();
	}
}
