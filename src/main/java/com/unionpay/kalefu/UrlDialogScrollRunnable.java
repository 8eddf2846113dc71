/*
 * Last step of a drag animation: it snaps the view to the exact target offset, and any target
 * other than 0 also finishes the page.
 */
package com.unionpay.kalefu;

import android.view.View;

final class UrlDialogScrollRunnable implements Runnable {
	UrlDialogScrollRunnable(UrlDialogActivity activity,
			int target, View view) {
		this.activity = activity;
		this.target = target;
		this.view = view;
	}

	@Override
	public final void run() {
		if (this.target == 0) {
			this.view.scrollTo(0, this.target);
		} else {
			this.view.scrollTo(0, this.target);
			this.activity.finish();
		}
	}

	final UrlDialogActivity activity;

	final int target;

	final View view;
}
