/*
 * Timer task with the same effect as MenuFlagResetTask: it clears MainMenu.exitPending when the
 * timer fires.
 */
package com.unionpay.kalefu;

import java.util.TimerTask;

final class MenuFlagResetTimerTask extends TimerTask {
    final MainMenu menu;

    MenuFlagResetTimerTask(final MainMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public final void run() {
        MainMenu.exitPending = false;
    }
}
