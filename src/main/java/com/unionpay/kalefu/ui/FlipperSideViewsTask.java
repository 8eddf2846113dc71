package com.unionpay.kalefu.ui;

/**
 * Each run calls FlipperLayout.updateSideViews with the captured flipper.
 */
final class FlipperSideViewsTask implements Runnable {
    final FlipperLayout flipper;

    FlipperSideViewsTask(FlipperLayout flipper) {
        this.flipper = flipper;
    }
    @Override
    public final void run() {
        FlipperLayout.updateSideViews(flipper);
    }
}
