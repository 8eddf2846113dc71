/*
 * Calls allowClick on the theme button it was built with whenever it runs.
 */
package com.unionpay.kalefu.ui;

final class ThemeRefreshTask implements Runnable {
	final MenuLeftThemeButton button;

	ThemeRefreshTask(MenuLeftThemeButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		this.button.allowClick();
	}
}
