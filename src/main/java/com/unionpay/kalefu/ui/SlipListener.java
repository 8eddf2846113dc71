/*
 * Passes a SlipButton toggle to the UI control the engine has bound to that button, sending the
 * new state as a Double.
 */
package com.unionpay.kalefu.ui;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

/**
 * 标记为"onValueChange"的开关：状态变化交给控件（开1.0，关0.0）
 */
final class SlipListener implements SlipButton.OnToggleListener {
	final SlipButton button;

	SlipListener(SlipButton button) {
		this.button = button;
	}

	@Override
	public final void onToggle(boolean on) {
		UiControl control = ClientEngine.getInstance().findControl(this.button);
		// If no control is bound to the button, the toggle is dropped.
		if (control != null) {
			control.onValueChange(this.button, Double.valueOf(on ? 1 : 0));
		}
	}
}
