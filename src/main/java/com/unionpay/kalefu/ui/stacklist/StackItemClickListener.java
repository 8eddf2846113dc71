/*
 * Turns a click on any view into performClick on the held Spinner, which opens its list of
 * choices.
 */
package com.unionpay.kalefu.ui.stacklist;

import android.view.View;
import android.widget.Spinner;

/**
 * 打开一组条目的选择列表（点击的视图不用，可为null）
 */
public class StackItemClickListener implements View.OnClickListener {
	private final Spinner spinner;

	public StackItemClickListener(Spinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void onClick(View v) {
		spinner.performClick();
	}
}
