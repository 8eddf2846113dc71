/*
 * Declares a one-method callback, onAction, taking no arguments and returning nothing.
 */
package com.unionpay.kalefu.ui;

public interface ActionCallback {
	public void onAction();
}
