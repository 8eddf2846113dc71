/*
 * Sets the PWDScreen2 key preview's text, then shows it or makes it INVISIBLE (keeping its layout
 * space) according to the flag given at construction.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class PwdTextUpdateTask implements Runnable{
		final String text;
		final boolean visible;
	    final PWDScreen2 screen;

		PwdTextUpdateTask(PWDScreen2 screen, String text, boolean visible) {
			this.screen = screen;
			this.text = text;
			this.visible = visible;
		}

	@Override
	public final void run() {
		this.screen.keyPreview.setText(this.text);
		this.screen.keyPreview.setVisibility(this.visible ? View.VISIBLE : View.INVISIBLE);
	}
}
