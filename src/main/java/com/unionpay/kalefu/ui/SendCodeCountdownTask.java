package com.unionpay.kalefu.ui;

import java.util.TimerTask;

/** 倒计时 */
final class SendCodeCountdownTask extends TimerTask {

	LimitSendCode sendCode;

	int remaining = 60; 

	SendCodeCountdownTask(LimitSendCode sendCode) {
		super();
		this.sendCode = sendCode;
	}
	/** 每次执行倒计时减一，结束后取消任务 */
	public final void run() {
		// Shows 60 down to 0, which is 61 ticks. The next tick restores the button and cancels
		// the task.
		if (remaining >= 0) {
			sendCode.showCountdown(remaining--);
		} else {
			sendCode.resetButton();
			cancel();
		}
	}
}
