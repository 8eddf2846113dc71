/*
 * Clicks the theme button of the grid's last item, after setting ThemeUtils.ktSkinPending and the
 * global "notShowDialog" value to "1" so the click runs with both set.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

final class ThemeAutoClickTask implements Runnable {
	final ThemeGridAdapter adapter;

	ThemeAutoClickTask(ThemeGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		// Builds a fresh cell for the last position instead of using an on-screen one; the button
		// must be the container's first child.
		ViewGroup container = (ViewGroup) adapter.getView(
				adapter.getCount() - 1, null, null);
		View child = container.getChildAt(0);
		if (child != null && child instanceof MenuLeftThemeButton) {
			MenuLeftThemeButton button = (MenuLeftThemeButton) child;
			ThemeUtils.ktSkinPending = true;
			ClientEngine.getInstance().setGlobalData("notShowDialog", "1");
			button.onClick(button);
		}
	}
}
