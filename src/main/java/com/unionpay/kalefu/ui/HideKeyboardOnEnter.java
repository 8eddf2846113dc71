package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.midario.client.frame.ClientEngine;

//隐藏输入法
final class HideKeyboardOnEnter implements View.OnKeyListener {
	final InputController controller;

	HideKeyboardOnEnter( InputController inputcontroller) {
		controller =  inputcontroller;
	}

	public final boolean onKey(View view, int i,  KeyEvent keyevent) {
		// This runs on both key down and key up, so the hide request
		// can be sent twice per press.
		if (keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager inputmethodmanager = (InputMethodManager) ClientEngine
					.getInstance().getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if ( inputmethodmanager.isActive()) {
				inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		// Returning false leaves Enter unconsumed, so the view still handles the key itself.
		return false;
	}
}
