/*
 * Sets its background color from a skin JSON value named by the tag "file@@key", at construction
 * and on refreshSkin.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

public class SkinMainLeftRelativeLayout extends RelativeLayout implements Skinnable{

	public SkinMainLeftRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.applySkin();
	}

	private void applySkin() {
		String skinKey = (String) this.getTag();
		if (skinKey != null && skinKey.contains("@@")) {
			String[] tagArray = skinKey.split("@@");
			// The value goes to Color.parseColor, which throws IllegalArgumentException on text it
			// cannot parse. A null value uses the fixed fallback color instead.
			String colorStr = ThemeUtils.readSkinJsonValue(tagArray[0],
					tagArray[1], ClientEngine.getInstance().getActivity());
			if (colorStr != null) {
				this.setBackgroundColor(Color.parseColor(colorStr));
			} else {
				this.setBackgroundColor(Color.parseColor("#e9f2fb"));
			}
		}
	}
	
	@Override
	public final void refreshSkin() {
		this.applySkin();
	}
}
