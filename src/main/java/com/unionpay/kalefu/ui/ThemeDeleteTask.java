/*
 * Deletes the theme's downloaded zip and its extracted directory (the zip name without ".zip"),
 * then sends MSG_DELETED or MSG_DELETE_FAILED depending on the zip deletion alone; a missing zip
 * sends nothing.
 */
package com.unionpay.kalefu.ui;

import java.io.File;

final class ThemeDeleteTask implements Runnable {
	final MenuLeftThemeButton button;

	ThemeDeleteTask(MenuLeftThemeButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		File file = button.getThemeFile(this.button.theme.getTextOne());
		if (file.exists()) {
			boolean result = file.delete();
			// 同时删除解压出的主题目录
			this.button.deleteThemeDirectory(file.getName().replace(".zip", ""));
			this.button.handler.sendEmptyMessage(result ? MenuLeftThemeButton.MSG_DELETED : MenuLeftThemeButton.MSG_DELETE_FAILED);
		}
	}
}
