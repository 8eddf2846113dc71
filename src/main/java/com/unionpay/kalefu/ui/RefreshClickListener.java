/*
 * Reloads the current page of the owner's web view each time the view this listener is attached to
 * is clicked.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/** 刷新 */
final class RefreshClickListener implements View.OnClickListener {

	final HPWebView owner;

	RefreshClickListener(HPWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.webView.reload();
	}
}
