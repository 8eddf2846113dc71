/*
 * Scrolls the View in each message's obj vertically by arg1 pixels, one step per message.
 */
package com.unionpay.kalefu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UrlDialogScrollHandler extends Handler {
	@Override
	public final void dispatchMessage(Message message) {
		((View) message.obj).scrollBy(0, message.arg1);
	}
}
