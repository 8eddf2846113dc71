package com.unionpay.kalefu.lib;

/**
 * Runs readCardRecord on its own thread. The step field is fixed at 1 and is not read here.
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
        SwiperManager.readCardRecord(this.session);
    }
}
