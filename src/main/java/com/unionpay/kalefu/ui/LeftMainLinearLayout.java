package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

/**
 * Left panel whose background is loaded through ImageLoaderHelper on construction and again on every
 * skin change.
 */
public class LeftMainLinearLayout extends LinearLayout implements Skinnable {

	public LeftMainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBackground();
	}

	private void loadBackground() {
		ImageLoaderHelper.getInstance().loadImageWithDensity(this,
				"main/leftbg1280720.jpg", R.drawable.leftbg1280720,640);
	}
	
	@Override
	public final void refreshSkin() {
		loadBackground();
	}

}
