/*
 * When the input gains focus and owner.items is non-null and non-empty, shows owner.input's
 * drop-down. Losing focus does nothing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/**
 * 输入框获得焦点时弹出候选列表
 */
final class FocusListener implements View.OnFocusChangeListener {
	final MidarioInput owner;

	FocusListener(MidarioInput owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && owner.items != null && !owner.items.isEmpty()) {
			owner.input.showDropDown();
		}
	}
}
