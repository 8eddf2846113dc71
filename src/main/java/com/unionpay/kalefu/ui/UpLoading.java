/*
 * An ImageView that starts the loading animation on itself as soon as it is built from XML.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.unionpay.kalefu.R;

public class UpLoading extends ImageView {
	public UpLoading(Context context, AttributeSet attrs) {
		super(context, attrs);

		startAnimation(AnimationUtils.loadAnimation(getContext(),
		        R.anim.loading));
	}

}
