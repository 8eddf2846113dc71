/*
 * Finds the first grid record whose path contains the keyword minus its last character, then sets
 * ThemeUtils.ktSkinPending and applies that record's theme through a freshly built button with
 * applyTheme("0").
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;

import com.unionpay.kalefu.pojo.StatusRecord;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

final class ThemeGridSelectTask implements Runnable {
	final MenuLeftThemeGridView gridView;
	final String keyword;

	ThemeGridSelectTask(MenuLeftThemeGridView gridView, String keyword) {
		this.gridView = gridView;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		for (int num = 0; num < this.gridView.adapter.getItems().size(); num++) {
			StatusRecord record = (StatusRecord) this.gridView.adapter.getItems().get(num);
			if (this.keyword != null && record.getPath() != null
					&& record.getPath().contains(this.keyword.substring(0, this.keyword.length() - 1))) {
				ViewGroup container = (ViewGroup) this.gridView.adapter.getView(num, null, null);
				View child = container.getChildAt(0);
				if (child != null && child instanceof MenuLeftThemeButton) {
					MenuLeftThemeButton button = (MenuLeftThemeButton) child;
					ThemeUtils.ktSkinPending = true;
					button.applyTheme("0");
				}
				return;
			}
		}
	}
}
