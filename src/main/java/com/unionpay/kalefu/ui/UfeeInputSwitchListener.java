/*
 * Shows the owning view's time layout while the switch is on, and sets it to GONE while it is off,
 * so it takes no space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/**
 * 提醒开关：打开时显示日期、时间选择，关闭时隐藏
 */
final class UfeeInputSwitchListener implements SlipButton.OnToggleListener {
	final UfeeInputView view;

	UfeeInputSwitchListener(UfeeInputView view) {
		this.view = view;
	}

	@Override
	public final void onToggle(boolean on) {
		view.timeLayout.setVisibility(on ? View.VISIBLE : View.GONE);
	}
}
