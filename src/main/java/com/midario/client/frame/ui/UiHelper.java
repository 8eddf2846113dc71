/*
 * Returns the content view of the topmost page, or null when no page is attached.
 */
package com.midario.client.frame.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

/**
 * 当前页面视图
 */
public final class UiHelper {

	public static View getCurrentView() {
		PageState page = ClientEngine.getInstance().getTopPage();
		return page == null ? null : page.getContentView();
	}
}
