/*
 * Handler that sets its proview2 to GONE for every message, whatever the message holds. Because it
 * uses the no-argument constructor, messages run on the thread that created it.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 隐藏提示 */
final class PromptHandler extends Handler {

	final proview2 prompt;

	PromptHandler(proview2 prompt) {
		this.prompt = prompt;
	}

	@Override
	public final void handleMessage(Message message) {
		prompt.setVisibility(View.GONE);
	}
}
