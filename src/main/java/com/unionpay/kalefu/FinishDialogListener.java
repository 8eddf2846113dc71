/*
 * Dialog button listener that finishes the stored SwiperCardPasswordActivity whichever button
 * index it receives, doing nothing else on click.
 */
package com.unionpay.kalefu;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener
{
    final SwiperCardPasswordActivity activity;
    
    FinishDialogListener(final SwiperCardPasswordActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.activity.finish();
    }
}
