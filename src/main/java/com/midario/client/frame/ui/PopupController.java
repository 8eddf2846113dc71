/*
 * Keeps at most one full-screen popup open. show closes the current popup before creating the new
 * one and showing it below the anchor. onDismiss clears the static current only while it still
 * points to this instance, so a late dismissal of an older popup leaves the newer one registered.
 */
package com.midario.client.frame.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口：同一时间只有一个，选中内容的控件可以关闭当前的弹出窗口
 */
public final class PopupController implements PopupWindow.OnDismissListener {

	private static PopupController current = null;

	private final PopupWindow window;

	private PopupController(View content) {
		this.window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Gives the popup an opaque white background.
		this.window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		this.window.setOnDismissListener(this);
	}

	// 在anchor下方弹出content，先关闭已有的
	public static PopupController show(View anchor, View content) {
		if (current != null) {
			current.close();
		}
		current = new PopupController(content);
		current.window.showAsDropDown(anchor);
		return current;
	}

	public static PopupController getCurrent() {
		return current;
	}

	public void close() {
		this.window.dismiss();
	}

	@Override
	public void onDismiss() {
		if (current == this) {
			current = null;
		}
	}
}
