/*
 * Dialog button listener whose onClick does nothing, so a press has only the dialog's own effect;
 * the stored activity is not used here.
 */
package com.unionpay.kalefu;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener
{
    final SwiperCardPasswordActivity activity;
    
    NoOpDialogListener(final SwiperCardPasswordActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
