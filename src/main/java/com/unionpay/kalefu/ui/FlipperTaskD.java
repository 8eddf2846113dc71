package com.unionpay.kalefu.ui;

/**
 * Each run calls FlipperLayout.access$000 with the captured flipper.
 */
final class FlipperTaskD implements Runnable {
    final FlipperLayout flipper;

    FlipperTaskD(FlipperLayout flipper) {
        this.flipper = flipper;
    }
    @Override
    public final void run() {
        FlipperLayout.access$000(flipper);
    }
}
