/*
 * Shows the PWDScreen2 key preview with a keypad button's label when it is pressed, and hides it
 * on release, outside touch or cancel.
 */
package com.unionpay.kalefu.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class PwdKeyTouchListener implements View.OnTouchListener {
	final PWDScreen2 screen;

	PwdKeyTouchListener(PWDScreen2 screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Casts the touched view to Button, so this listener works only on buttons; their label is
		// the preview text.
		String key = ((Button) view).getText().toString();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.screen.showKeyPreview(true, key);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			this.screen.showKeyPreview(false, key);
			break;
		}
		return false;// 不消费该事件
	}
}
