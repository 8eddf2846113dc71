package com.unionpay.kalefu;

import android.content.DialogInterface;

/**
 * Dialog button listener for UPNoCardActivity that passes the activity to the static
 * installPayPlugin method and does nothing else.
 */
final class UPNoCardRetryListener implements DialogInterface.OnClickListener {
    final UPNoCardActivity activity;

    UPNoCardRetryListener(final UPNoCardActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Calls installPayPlugin on the activity whichever button was pressed.
        UPNoCardActivity.installPayPlugin(this.activity);
    }
}
