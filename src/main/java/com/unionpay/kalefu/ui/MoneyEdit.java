/*
 * A money field that filters its own input: only digits and a single point, at most two decimals,
 * and a value below maxAmount.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class MoneyEdit extends EditText implements InputFilter {
	/**
	 * Exclusive limit: 999999.99 is accepted, 1000000 is not.
	 */
	private int maxAmount = 1000000;

	public MoneyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { this });
		this.setOnFocusChangeListener(new MoneyEditFocusListener(this));
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// When an edit would remove the point, the digits on both sides would join. Deleting the
		// point from "999999.5" gives 9999995, over the limit, so the point is put back.
		if (dend > dstart) {
			if (dest.toString().substring(dstart, dend).indexOf(".") != -1) {
				String str = new StringBuffer(dest).replace(dstart, dend, source.toString()).toString().replace(".", "");
				try {
					double d = Double.parseDouble(str);
					if (d >= maxAmount) {
						return ".";
					}
				} catch (Exception e) {
				}
			}
		}

		// At most one point in the text as it would be, with the selection replaced.
		String replaced = new StringBuffer(dest).replace(dstart, dend, source.toString()).toString();
		if (replaced.indexOf(".") != replaced.lastIndexOf(".")) {
			return "";
		} else if (!TextUtils
				.isDigitsOnly((source.toString().replace(".", "")))) {
			return "";
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(dest);
			stringBuffer.replace(dstart, dend, source.toString());
			String money = stringBuffer.toString();
			// A lone point passes here, since parseDouble would reject ".".
			if (money.equals(".")) {
				return source;
			} else if (money.equals("")
					|| Double.parseDouble(money) >= maxAmount) {

				return "";
			} else if (money.indexOf(".") != -1) {
				// Counts the digits after the point: "12.345" has three and is refused.
				int decimals = money.substring(money.indexOf(".") + 1).length();
				if (decimals > 2) {
					return "";
				} else {
					return source;
				}

			} else {
				return source;
			}
		}

	}

}
