/*
 * Reports every drop-down selection to the program synchronously, passing the field tag and the
 * position of the chosen entry.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.client.frame.ClientEngine;

import lib.script.core.data.DataCallback;

/**
 * 下拉选择变化：把字段编号和选中序号（从1开始）交给程序的onselectedchange
 */
final class UFeeItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final UFeeDynamic owner;
	final DataCallback callback;
	final String tag;

	UFeeItemSelectedListener(UFeeDynamic owner, DataCallback callback, String tag) {
		this.owner = owner;
		this.callback = callback;
		this.tag = tag;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// position is 0-based, so the second entry arrives as 2.0. The number is boxed as a
		// Double, the type the program receives for numbers.
		ClientEngine.getInstance().sendRequestSync(callback,
				new Object[] { tag, Double.valueOf(position + 1) });
	}

	/**
	 * When the selection is cleared, nothing is sent.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
