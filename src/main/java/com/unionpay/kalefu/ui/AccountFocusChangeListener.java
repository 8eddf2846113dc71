/*
 * Saves edits to an account's remark field. Gaining focus records the field's text in the screen's
 * shared lastText. Losing focus sends this row's value and the new text to the screen's callback,
 * but only when the text changed.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

final class AccountFocusChangeListener implements View.OnFocusChangeListener {
	final AccountListAdapter adapter;
	final AccountViewHolder holder;
	final int position;
	
	AccountFocusChangeListener(AccountListAdapter adapter,
			AccountViewHolder holder, int position) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			adapter.screen.lastText = holder.input.getText().toString();
		} else {
			String inputText = holder.input.getText().toString();
			// lastText was set when this field gained focus, so losing focus without any edit
			// sends nothing.
			if (inputText != null && !inputText.equals(adapter.screen.lastText)) {
				if (adapter.screen.values.size() > 0) {
					ClientEngine.getInstance().sendRequestSync(
							adapter.screen.callback,
							new Object[] { adapter.screen.values.get(position), inputText });
				}
			}
		}
	}
}
