/*
 * Forwards view events to callbacks in the description the program bound to a view. Each method
 * looks up its event key (onselect, ondelete, onclick, onchange, onvaluechange) and posts that
 * callback with one argument through sendRequestSync. Indexes become 1-based Doubles, so position
 * 0 reaches Lua as 1.0.
 */
package com.midario.client.frame.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

/**
 * 程序绑定到视图上的控件：把视图事件交给程序的回调（下标从1开始）
 */
public final class UiControl {

	// 控件视图的标记
	public static final String VIEW_TAG = "UiControl";

	// 程序给出的控件描述
	private final JsonValue desc;

	public UiControl(JsonValue desc) {
		this.desc = desc;
	}

	private void send(String event, Object value) {
		Object callback = this.desc.get(event);
		// Missing entries and entries that are not callbacks are silently ignored.
		if (callback instanceof DataCallback) {
			ClientEngine.getInstance().sendRequestSync((DataCallback) callback, new Object[] { value });
		}
	}

	public void selectItem(View view, int index) {
		send("onselect", Double.valueOf(index + 1));
	}

	public void onItemDelete(View view, int index) {
		send("ondelete", Double.valueOf(index + 1));
	}

	public void onItemClick(View view, int index) {
		send("onclick", Double.valueOf(index + 1));
	}

	public void onInputChanged(String text) {
		send("onchange", text);
	}

	// 控件的值变化（如开关：1.0开，0.0关）
	public void onValueChange(View view, Object value) {
		send("onvaluechange", value);
	}
}
