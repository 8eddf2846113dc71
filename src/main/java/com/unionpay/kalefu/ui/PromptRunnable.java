/*
 * Runnable that blocks whatever thread runs it for 5000 ms, then sends an empty message with what
 * 0 to the prompt's handler.
 */
package com.unionpay.kalefu.ui;

/** 提示显示一段时间后通知隐藏 */
final class PromptRunnable implements Runnable {

	final proview2 prompt;

	PromptRunnable(proview2 prompt) {
		this.prompt = prompt;
	}

	@Override
	public final void run() {
		try {
			// An interrupt only ends the wait early; the hide message is still sent.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
		prompt.handler.sendEmptyMessage(0);
	}
}
