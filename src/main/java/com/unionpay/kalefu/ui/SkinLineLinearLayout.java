/*
 * Loads its image from a skin path given in the layout tag as "key@@value". Without that form,
 * refreshSkin does nothing.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.kalefu.skin.Skinnable;

public class SkinLineLinearLayout extends LinearLayout implements Skinnable{

	private String skinKey;
	private String skinValue;

	public SkinLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		String tag = (String) this.getTag();
		// A tag with no "@@" leaves both fields null, and refreshSkin checks for that before
		// loading.
		if (tag != null && tag.contains("@@")) {
			String[] skinArr = tag.split("@@");
			skinKey = skinArr[0];
			skinValue = skinArr[1];
			this.refreshSkin();
		}
	}
	
	@Override
	public final void refreshSkin() {
		if (skinKey != null && skinValue != null) {
			ImageLoaderHelper.getInstance().loadImageFromPath(this, skinKey, skinValue);
		}
	}
}
