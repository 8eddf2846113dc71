/*
 * A ListView that measures itself to the full height of all its rows, so an enclosing scroll
 * container does the scrolling.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 支付明细列表：按全部行的高度显示，不自己滚动（外层页面滚动）
 */
public class ListDetails extends ListView {

	public ListDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST bound this large fits in the spec's size bits and lets the list grow to fit
		// every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
