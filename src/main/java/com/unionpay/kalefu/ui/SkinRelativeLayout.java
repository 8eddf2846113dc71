/*
 * Loads the skin image named by the layout's tag through ImageLoaderHelper, with -1 as the
 * placeholder value, at construction and on refreshSkin.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.unionpay.kalefu.skin.Skinnable;

/**
 * 皮肤化的RelativeLayout
 * 
 */
public class SkinRelativeLayout extends RelativeLayout implements Skinnable {

	public SkinRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySkin();
	}

	private void applySkin() {
		// The tag is re-read on every call, so refreshSkin follows later tag changes.
		ImageLoaderHelper.getInstance().loadImageWithPlaceholder(
				this, (String) this.getTag(), -1);
	}

	@Override
	public final void refreshSkin() {
		applySkin();
	}

}
