package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.kalefu.R;

/**
 * Content is supplied by ImageLoaderHelper, which is given both the leftmenu_vpos and leftmenu_colorful
 * layouts.
 */
public class LeftMenu extends LinearLayout {

	public LeftMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageLoaderHelper.addInflatedView(this, R.layout.leftmenu_vpos, R.layout.leftmenu_colorful);
	}
	
	

}
