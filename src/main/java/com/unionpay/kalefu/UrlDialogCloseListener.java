/*
 * Finishes the URL dialog page when the view it is attached to is clicked.
 */
package com.unionpay.kalefu;

import android.view.View;

final class UrlDialogCloseListener implements View.OnClickListener {

	UrlDialogCloseListener(final UrlDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}

	final UrlDialogActivity activity;
}
