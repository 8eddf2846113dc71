/*
 * On ACTION_UP, clears owner.useSelected and calls applyColors so the owner repaints its two
 * buttons. Every other touch action is ignored.
 */
package com.unionpay.kalefu.ui;

import android.view.MotionEvent;

/**
 * 全部游戏：松手时该按钮取选中色，最热游戏取常态色
 */
final class AllGamesClickListener implements TouchListener {
	final SkinGameLinearLayout owner;

	AllGamesClickListener(SkinGameLinearLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.useSelected = false;
			owner.applyColors();
		}
	}
}
