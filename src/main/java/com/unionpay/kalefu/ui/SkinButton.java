/*
 * Skins the button from its layout tag by asking the image loader for the tagged image, with a
 * bundled placeholder for the two known game keys.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

public class SkinButton extends Button implements Skinnable {

	public SkinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshSkin();
	}

	private void applySkin() {
		int defaultResId = -1;
		String skinKey = (String) getTag();
		if (skinKey != null) {
			ImageLoaderHelper.getInstance().loadImageWithPlaceholder(this, skinKey, getResourceId(skinKey, defaultResId));
		}
	}
	
	/**
	 * Maps a skin key to its bundled drawable. Any other key returns defaultResId, which applySkin
	 * passes as -1.
	 */
	private int getResourceId(String skinKey, int defaultResId) {

		int resId = defaultResId;
		if ("game/game_add.png".equals(skinKey)) {
			resId = R.drawable.game_add;
		} else if ("game/game_subtract.png".equals(skinKey)) {
			resId = R.drawable.game_subtract;
		}
		return resId;
	}
	
	@Override
	public final void refreshSkin() {
		this.applySkin();
	}
}
