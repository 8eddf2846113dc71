/*
 * Immutable pair of label text and Lua callback; the showDialog native builds one from each entry
 * of its button list.
 */
package com.midario.client.frame.ui;

import lib.script.core.data.DataCallback;

/**
 * 对话框按钮：文字及按下时的程序回调
 */
public final class DialogButton {

	public final String text;

	public final DataCallback callback;

	public DialogButton(String text, DataCallback callback) {
		this.text = text;
		this.callback = callback;
	}
}
