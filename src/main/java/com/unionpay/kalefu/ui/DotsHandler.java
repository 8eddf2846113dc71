/*
 * Bound to the looper of the thread that builds it. Turns codes 1, 2 and 3 from DotsRunnable into
 * one, two or three dots; any other code leaves the text unchanged.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

//对界面进行视小设置
 final class DotsHandler extends Handler {

	final KalefuDialogBuilder builder;
	final TextView dotsView;

	DotsHandler( KalefuDialogBuilder dialogBuilder, TextView textview) {
		super();
		builder = dialogBuilder;
		dotsView = textview;
	}

	public final void handleMessage( Message message)
	{
		if (message.what == 1) {
			dotsView.setText(".");
		}
		if (message.what == 2) {
			dotsView.setText("..");
		}
		if (message.what == 3) {
			dotsView.setText("...");
		}
		super.handleMessage(message);
	}
}
