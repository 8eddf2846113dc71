/*
 * Reports every touch event to an optional TouchListener before the button's normal touch
 * handling, whose result is returned unchanged.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class SkinGameButton extends Button {

	private TouchListener listener;

	public SkinGameButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; passing null stops the reports.
	 */
	public final void setListener(TouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {
			listener.onTouch(event);
		}
		return super.onTouchEvent(event);
	}
}
