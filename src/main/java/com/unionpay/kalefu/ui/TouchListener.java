package com.unionpay.kalefu.ui;

import android.view.MotionEvent;

/**
 * SkinGameButton hands every touch to this listener before its own handling.
 */
public interface TouchListener {

	void onTouch(MotionEvent event);
}
