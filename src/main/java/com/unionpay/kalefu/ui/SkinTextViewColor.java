/*
 * Styles a text view from a tag of the form first@@second, handing both halves to
 * ImageLoaderHelper.loadTextBackground at construction and on refreshSkin.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.unionpay.kalefu.skin.Skinnable;

/**
 * 皮肤化的TextView
 * 
 */
public class SkinTextViewColor extends TextView implements Skinnable {

	private Context context;

	public SkinTextViewColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applySkin();
	}

	private void applySkin() {
		String tagValue = (String) this.getTag();
		if (tagValue != null) {
			String[] s = tagValue.split("@@");
			// Exactly two parts are required: a@@b passes, while a tag with no @@ (one part) or
			// a@@b@@c (three parts) is skipped and the view keeps its current look.
			if (s != null && s.length == 2) {
				ImageLoaderHelper.getInstance().loadTextBackground(this, s[0],
						s[1]);
			}
		}
	}

	@Override
	public final void refreshSkin() {
		applySkin();
	}

}
