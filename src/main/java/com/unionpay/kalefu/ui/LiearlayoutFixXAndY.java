/*
 * A LinearLayout that only asks ThemeUtils to give it a repeating background when constructed.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

public class LiearlayoutFixXAndY extends LinearLayout {

	public LiearlayoutFixXAndY(Context context, AttributeSet attrs) {
		super(context, attrs);
		ThemeUtils.setRepeatBackground(this);
	}

}
