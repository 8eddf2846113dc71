/*
 * Implemented by whatever shows the script's dialogs; it is registered through
 * DialogCallbacks.handler.
 */
package com.midario.client.frame.ui;

/**
 * 程序对话框的显示者
 */
public interface DialogHandler {

	boolean showDialog(String title, String message, String type, String customStyle, String extra,
			DialogButton[] buttons);

	void removeDialog();
}
