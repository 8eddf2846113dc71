/*
 * Applies a message's bundle to the LimitSendCode control. The text string becomes the button's
 * text, and the enabled flag sets whether it can be clicked. Missing keys give null text and
 * false.
 */
package com.unionpay.kalefu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** 接收发过来的消息来判断是否激活 */
final class SendCodeHandler extends Handler {

	LimitSendCode sendCode;

	SendCodeHandler(LimitSendCode sendCode) {
		super();
		this.sendCode = sendCode;
	}

	@Override
	public final void handleMessage(Message message) {
		Bundle data = message.getData();
		// 按钮文字
		String text = data.getString("text");
		// 按钮是否可以点击
		boolean enabled = data.getBoolean("enabled");
		// 按钮显示的文字
		sendCode.setText(text);
		// 设置按钮是否可以点击
		sendCode.setEnabled(enabled);
	}
}
