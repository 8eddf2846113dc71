/*
 * Key listener that hides its owner's soft keyboard when Enter is pressed. It returns false, so
 * the input field still receives and handles the key.
 */
package com.unionpay.kalefu.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车时隐藏软键盘，按键仍交给输入框处理
 */
final class KeyListener implements View.OnKeyListener {
	final MidarioInput owner;

	KeyListener(MidarioInput owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			MidarioInput.hideSoftInput(owner);
		}
		return false;
	}
}
