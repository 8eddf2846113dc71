/*
 * Loads a skinned image into the button from its layout tag, both at construction and on
 * refreshSkin, with a bundled fallback drawable for one known tag only.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

public class SkinAccountImageButton extends ImageButton implements Skinnable {

	private Context context;

	public SkinAccountImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applySkin();
	}

	private void applySkin() {
		String skinKey = (String) getTag();
		if (skinKey == null) {
			return;
		}
		// 默认
		int resourceId = -1;
		if ("credit/credit_ico_sk.png".equals(skinKey)) {
			resourceId = R.drawable.credit_ico_sk;
		}
		boolean isDouble = false;
		// An "@@" anywhere in the tag sets isDouble. The marker is stripped before the key is
		// passed on, so "x@@" loads key "x" with the flag set to true.
		if(skinKey.contains("@@")){
			isDouble = true;
		}
		skinKey = skinKey.replace("@@", "");
		if (resourceId > 1) {
			ImageLoaderHelper.getInstance().loadImageWithFlag(this,
					resourceId, skinKey, isDouble);
			ThemeUtils.clearDrawableCallback(null);
		}
	}
	
	@Override
	public final void refreshSkin() {
		this.applySkin();
	}
}
