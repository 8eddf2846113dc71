package com.unionpay.kalefu.ui.skin;

import android.view.View;
import android.view.ViewGroup;

import com.midario.client.frame.ui.PageState;
import com.unionpay.kalefu.skin.Skinnable;

/**
 * 换肤后遍历页面的视图树，让每个皮肤化视图按新皮肤重绘
 */
final class SkinRefreshListener implements PageState.SkinChangeListener {

	@Override
	public void onSkinChanged(View contentView) {
		refreshTree(contentView);
	}

	private static void refreshTree(View view) {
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
