/*
 * Loops on its own thread while LoadingDialog.running is true. Every 500 ms it advances the shared
 * LoadingDialog.dotCount and sends the count to the handler.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;

final class DotsRunnable implements Runnable {

	final KalefuDialogBuilder builder;
	final Handler handler;
	
	DotsRunnable(final KalefuDialogBuilder dialogBuilder, final Handler dotsHandler) {
		builder = dialogBuilder;
		handler = dotsHandler;
	}
	
	@Override
	public final void run() {
		// The flag is tested before each sleep, so after cancel clears it one more message can
		// still be sent.
		while (LoadingDialog.running) {
			try {
				Thread.sleep(500L);
			} catch (final InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			// 实现记亮提时间
			LoadingDialog.dotCount++;
			// Wraps the count, e.g. 3 becomes 4 and is reset to 1, so messages cycle 2, 3, 1, 2.
			if (LoadingDialog.dotCount > 3) {
				LoadingDialog.dotCount = 1;
			}
			final Message message = new Message();
			message.what = LoadingDialog.dotCount;
			// 发消息
			handler.sendMessage(message);
		}
	}
}
