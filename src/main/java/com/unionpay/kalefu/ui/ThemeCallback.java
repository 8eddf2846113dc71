/*
 * One-method callback, onComplete, which ThemeButtonHandler calls after a skin is applied.
 */
package com.unionpay.kalefu.ui;

public interface ThemeCallback {
	public void onComplete();
}
