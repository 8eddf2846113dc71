/*
 * Loads the image named by its layout tag into this layout, with the bundled ye_red drawable as
 * the placeholder, at construction and again on refreshSkin.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

public class SkinLeftRelativeLayout extends RelativeLayout implements Skinnable {

	private Context context;
	private String skinKey;

	public SkinLeftRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// The tag is read only once, here, so refreshSkin does not see later changes to it.
		skinKey = (String) getTag();
		applySkin();
	}

	private void applySkin() {
		int defaultResourceId = R.drawable.ye_red;
		ImageLoaderHelper.getInstance().loadImageWithPlaceholder(this, skinKey, defaultResourceId);
	}
	
	@Override
	public final void refreshSkin() {
		this.applySkin();
	}
}
