package com.unionpay.kalefu;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final DialogCallbackHandler parent;

    BackKeyListener(final DialogCallbackHandler parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // The back key closes the dialog and activity only while resumed.
        // Returning false lets the dialog handle the key too.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.parent.activity.resumed) {
            this.parent.removeDialog();
            this.parent.activity.finish();
        }
        return false;
    }
}
