package com.unionpay.kalefu.ui;

/**
 * Each run calls FlipperLayout.updateSideViews with the captured flipper.
 */
final class FlipperTaskA implements Runnable {
    final FlipperLayout flipper;

    FlipperTaskA(FlipperLayout flipper) {
        this.flipper = flipper;
    }
    @Override
    public final void run() {
        FlipperLayout.updateSideViews(flipper);
    }
}
