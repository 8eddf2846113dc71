package com.unionpay.kalefu.ui;

/**
 * Each run calls FlipperLayout.access$000 with the captured flipper.
 */
final class FlipperTaskE implements Runnable {
    final FlipperLayout flipper;

    FlipperTaskE(FlipperLayout flipper) {
        this.flipper = flipper;
    }
    @Override
    public final void run() {
        FlipperLayout.access$000(flipper);
    }
}
