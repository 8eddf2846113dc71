/*
 * Each run calls System.gc(), which only asks the runtime to collect garbage.
 */
package com.unionpay.kalefu.ui;

final class GcRunner implements Runnable {
    final SkinHelperFactory owner;

    GcRunner(SkinHelperFactory owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        System.gc();
    }
}
