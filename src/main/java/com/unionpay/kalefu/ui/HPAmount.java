/*
 * Inflates hpamount and wires a text watcher and two button listeners, each of which receives this
 * view and works on amountEdit and amountValue. The script reads and writes the field under
 * "text". getViewValue returns the raw edit text, not amountValue.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.midario.client.frame.BaseActivity;
import com.unionpay.kalefu.R;

/**
 * 数量输入：减号、输入框、加号，数量在1到999999之间
 */
public class HPAmount extends BaseView {

	EditText amountEdit;
	/**
	 * Starts at 0; the listeners read and write it.
	 */
	int amountValue = 0;

	public HPAmount(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.hpamount, this);
		amountEdit = (EditText) findViewById(R.id.etAmount);
		amountEdit.addTextChangedListener(new ZeroClearingWatcher(this));
		findViewById(R.id.btnDecrement).setOnClickListener(new DecrementClickListener(this));
		findViewById(R.id.btnIncrement).setOnClickListener(new IncrementClickListener(this));
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		if ("text".equals(name)) {
			// Returned as a String, so the script gets the text exactly as typed, even when it is
			// empty.
			return amountEdit.getText().toString();
		}
		return null;
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("text".equals(name)) {
			// 程序的数字为Double，显示为整数
			amountEdit.setText(value == null ? "" : value instanceof Number
					? String.valueOf(((Number) value).intValue()) : String.valueOf(value));
			return true;
		}
		return false;
	}
}
