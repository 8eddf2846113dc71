/*
 * A button that reports item 0 to its framework control on each click and then starts a countdown
 * on a daemon timer, ticking once per second. Timer tasks run off the UI thread. For that reason
 * showCountdown and resetButton do not touch the button directly: they pack the text and enabled
 * flag into a Bundle and send it to SendCodeHandler. The button text is saved on each click so
 * resetButton can restore it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;
import com.midario.client.frame.ui.ViewDataListener;

import java.util.Timer;

/**
 * 发送验证码按钮：点击后通知程序，并倒计时60秒，期间不可点击
 */
public class LimitSendCode extends Button implements View.OnClickListener, ViewDataListener {

	private SendCodeHandler handler;
	// 倒计时的计时器（一个按钮一个线程）
	private final Timer timer = new Timer("LimitSendCode", true);
	// 倒计时前的按钮文字
	private CharSequence originalText;

	public LimitSendCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new SendCodeHandler(this);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		UiControl control = ClientEngine.getInstance().findControl(this);
		if (control != null) {
			control.onItemClick(this, 0);
		}
		// Saved before scheduling, because resetButton restores this text when the countdown ends.
		originalText = getText();
		// The first tick runs at once (delay 0), then one runs every 1000 ms.
		timer.schedule(new SendCodeCountdownTask(this), 0, 1000);
	}

	// 显示剩余秒数，按钮不可点击
	final void showCountdown(int seconds) {
		sendState(seconds + "秒后重新获取", false);
	}

	// 倒计时结束：恢复文字，按钮可点击
	final void resetButton() {
		sendState(originalText.toString(), true);
	}

	/**
	 * The text and enabled flag travel as "text" and "enabled" Bundle keys, so the update moves
	 * from the timer thread to the handler.
	 */
	private void sendState(String text, boolean enabled) {
		Message message = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("text", text);
		data.putBoolean("enabled", enabled);
		message.setData(data);
		handler.sendMessage(message);
	}
}
