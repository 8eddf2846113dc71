/*
 * Loads the skin image named by this text view's tag through ImageLoaderHelper, with the bundled
 * theme drawable as placeholder, at construction and on refreshSkin.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

/**
 * 皮肤化的TextView
 * 
 */
public class SkinMainTextView extends TextView implements Skinnable {

	private String tag;

	public SkinMainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tag is read once here, so a tag set later does not change what refreshSkin loads.
		this.tag = (String) getTag();
		applySkin();
	}

	private void applySkin() {
		ImageLoaderHelper.getInstance().loadImageWithPlaceholder(
				this, tag, R.drawable.theme);
	}

	@Override
	public final void refreshSkin() {
		applySkin();
	}

}
