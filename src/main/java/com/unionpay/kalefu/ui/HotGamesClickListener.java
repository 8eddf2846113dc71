/*
 * On ACTION_UP, sets owner.useSelected to true and calls applyColors so the owner repaints its two
 * buttons. Every other touch action is ignored.
 */
package com.unionpay.kalefu.ui;

import android.view.MotionEvent;

/**
 * 最热游戏：松手时该按钮取选中色，全部游戏取常态色
 */
final class HotGamesClickListener implements TouchListener {
	final SkinGameLinearLayout owner;

	HotGamesClickListener(SkinGameLinearLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.useSelected = true;
			owner.applyColors();
		}
	}
}
