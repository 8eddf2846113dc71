/*
 * Loads its background once at construction from the image named by its layout tag, using the
 * loader's defaults; it has no refresh hook.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SkinLeftMainRelativeLayout extends RelativeLayout {

	public SkinLeftMainRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageLoaderHelper.getInstance().loadImageWithDefaults(this,
				(String) getTag());
	}

}
