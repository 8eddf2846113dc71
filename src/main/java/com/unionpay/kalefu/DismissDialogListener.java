/*
 * Dialog button listener that only dismisses its dialog; onClick uses neither the stored
 * UPNoCardActivity nor the button index.
 */
package com.unionpay.kalefu;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    final UPNoCardActivity activity;
    
    DismissDialogListener(final UPNoCardActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
