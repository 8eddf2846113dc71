/*
 * After a skin change, walks view trees depth first and calls refreshSkin on every Skinnable view.
 * It does this first for the changed page's content view, then for the content view of each other
 * page the engine holds.
 */
package com.unionpay.kalefu.ui.skin;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.PageState;
import com.unionpay.kalefu.skin.Skinnable;

/**
 * 换肤后遍历页面的视图树，让每个皮肤化视图按新皮肤重绘
 */
final class SkinRefreshListener implements PageState.SkinChangeListener {

	@Override
	public void onSkinChanged(View contentView) {
		refreshTree(contentView);
		// 页面栈里其余的页面（如当前页面下的主界面）也按新皮肤重绘
		for (BaseActivity page : new ArrayList<BaseActivity>(ClientEngine.getInstance().getPages())) {
			View view = page.getCurrentPage().getContentView();
			// The content view already refreshed above is skipped so it is not refreshed twice.
			if (view != contentView) {
				refreshTree(view);
			}
		}
	}

	private static void refreshTree(View view) {
		// A page with no content view gives null and is skipped.
		if (view == null) {
			return;
		}
		if (view instanceof Skinnable) {
			((Skinnable) view).refreshSkin();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				refreshTree(group.getChildAt(i));
			}
		}
	}
}
