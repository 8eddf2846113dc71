/*
 * Inflates the inputaddview layout as its own content and sends clicks on the whole view to an
 * InputAddClickListener built around it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.unionpay.kalefu.R;

public class InputAddView extends LinearLayout {

	public InputAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Custom Layout Logic.
		LayoutInflater.from(context).inflate(R.layout.inputaddview, this);
		// Custom Touch Logic. 
		super.setOnClickListener(new InputAddClickListener(this));
	}

}
