package com.unionpay.kalefu;

import java.util.TimerTask;

/**
 * Timer task that clears MainMenu's static exitPending flag when the timer fires.
 */
final class MenuFlagResetTask extends TimerTask {
    final MainMenu menu;

    MenuFlagResetTask(final MainMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public final void run() {
        MainMenu.exitPending = false;
    }
}
