/*
 * When the MoneyEdit loses focus, rewrites non-empty text with exactly two decimals, so "3.5"
 * becomes "3.50"; empty text is left unchanged.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import java.text.DecimalFormat;

final class MoneyEditFocusListener implements View.OnFocusChangeListener {
	final MoneyEdit edit;

	MoneyEditFocusListener(MoneyEdit edit) {
		this.edit = edit;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String value = this.edit.getText().toString();
			if (value.length() > 0) {
				DecimalFormat format = new DecimalFormat();
				format.applyPattern("#0.00");
				// A lone "." cannot be parsed by Double.parseDouble, so it is replaced with "0.00"
				// before parsing.
				if (value.equals(".")) {
					this.edit.setText("0.00");
					return;
				}
				value = format.format(Double.parseDouble(value));
				this.edit.setText(value);
			}
		}
	}
}
