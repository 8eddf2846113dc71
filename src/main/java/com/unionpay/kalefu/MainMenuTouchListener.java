/*
 * Touch listener that cancels MainMenu's pending delayedTask on every touch; returning false
 * leaves the event to the view's normal handling.
 */
package com.unionpay.kalefu;

import android.view.MotionEvent;
import android.view.View;

final class MainMenuTouchListener implements View.OnTouchListener {
    final MainMenu menu;

    MainMenuTouchListener(final MainMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.menu.handler.removeCallbacks(this.menu.delayedTask);
        return false;
    }
}
