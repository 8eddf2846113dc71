package com.unionpay.kalefu.ui;

/**
 * Each run calls FlipperLayout.updateSideViews with the captured flipper.
 */
final class FlipperTaskE implements Runnable {
    final FlipperLayout flipper;

    FlipperTaskE(FlipperLayout flipper) {
        this.flipper = flipper;
    }
    @Override
    public final void run() {
        FlipperLayout.updateSideViews(flipper);
    }
}
