/*
 * Passes each finished edit of a HistoryInput's text to the UiControl that ClientEngine finds for
 * that input. The before and during callbacks do nothing.
 */
package com.unionpay.kalefu.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

final class InputTextWatcher implements TextWatcher {

	final HistoryInput	input;

	InputTextWatcher(HistoryInput input) {
		this.input = input;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		// Looked up again on every change rather than stored.
		UiControl uicontrol = ClientEngine.getInstance().findControl(this.input);
		// 得到输入栏里文本
		String s = editable.toString();
		// 对控制类的输入栏文本做改变
		if (s != null) {
			uicontrol.onInputChanged(s);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
