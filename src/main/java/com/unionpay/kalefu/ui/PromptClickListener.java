/*
 * Click listener that hides the given proview2 with GONE, so it also stops taking up layout space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/** 点击提示即隐藏 */
final class PromptClickListener implements View.OnClickListener {

	final proview2 prompt;

	PromptClickListener(proview2 prompt) {
		this.prompt = prompt;
	}

	@Override
	public final void onClick(View view) {
		prompt.setVisibility(View.GONE);
	}
}
