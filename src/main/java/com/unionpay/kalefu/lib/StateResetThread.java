package com.unionpay.kalefu.lib;

/**
 * Runs resetState on its own thread. The step field is fixed at 1 and is not read here.
 */
final class StateResetThread extends Thread {
    final SwiperManager session;
    final int step;

    StateResetThread(SwiperManager manager) {
        this.session = manager;
        this.step = 1;
    }

    @Override
    public final void run() {
        this.session.resetState();
    }
}
