/*
 * Passes a click on the update button to the control bound to the layout, as an item click at
 * index 0. If no control is bound, the click is dropped.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

/**
 * 左侧菜单顶部的更新按钮：交给程序绑定在该布局上的控件处理
 */
final class UpdateClickListener implements View.OnClickListener {
	final SkinMainLinearLayout layout;

	UpdateClickListener(SkinMainLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		UiControl control = ClientEngine.getInstance().findControl(this.layout);
		if (control != null) {
			control.onItemClick(v, 0);
		}
	}
}
