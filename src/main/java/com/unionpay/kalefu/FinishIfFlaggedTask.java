/*
 * Runnable that finishes SwiperCardPasswordActivity only if its waiting flag is still set when it
 * runs, so clearing the flag first cancels the close.
 */
package com.unionpay.kalefu;

final class FinishIfFlaggedTask implements Runnable
{
    final SwiperCardPasswordActivity activity;
    
    FinishIfFlaggedTask(final SwiperCardPasswordActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public final void run() {
        if (this.activity.waiting) {
            this.activity.finish();
        }
    }
}
