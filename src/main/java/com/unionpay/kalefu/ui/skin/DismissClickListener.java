/*
 * Negative-button handler for the download dialog; it just dismisses the dialog.
 */
package com.unionpay.kalefu.ui.skin;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
