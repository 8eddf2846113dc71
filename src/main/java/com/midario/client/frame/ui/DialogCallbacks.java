/*
 * Static slot for the DialogHandler used by the showDialog and removeDialog natives and by
 * dismissProgress.
 */
package com.midario.client.frame.ui;

/**
 * 当前的对话框显示者
 */
public final class DialogCallbacks {

	public static DialogHandler handler = null;
}
