/*
 * Gives the scrolling main-page container a skinned background: the view's tag names a skin image,
 * a matching bundled drawable is picked as the placeholder, and ImageLoaderHelper loads it, both
 * at construction and again on refreshSkin.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

/**
 * 皮肤化的ScrollView，用于main页面
 * 
 */
public class SkinMainRelativeLayout extends ScrollView implements Skinnable {

	public SkinMainRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySkin();
	}

	private void applySkin() {
		String skinTag = (String) this.getTag();
		// Tags other than the two listed below keep -1 as the placeholder value.
		int placeholder = -1;
		if ("main/homebg1280720.jpg".equals(skinTag)) {
			placeholder = R.drawable.homebg1280720;
		} else if ("main/rightbg1280720.jpg".equals(skinTag)) {
			placeholder = R.drawable.rightbg1280720;
		}
		// The background is cleared before every load, including each refreshSkin call.
		this.setBackgroundDrawable(null);
		ImageLoaderHelper.getInstance().loadImageWithDensity(this,
				skinTag, placeholder, 640);
	}

	@Override
	public final void refreshSkin() {
		applySkin();
	}

}
