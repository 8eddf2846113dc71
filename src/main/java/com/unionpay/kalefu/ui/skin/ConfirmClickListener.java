/*
 * Positive-button handler for the message dialog that showUpdateDialog builds outside the download
 * case. On a permitted click it passes the stored processing type to the callback, then dismisses
 * the dialog.
 */
package com.unionpay.kalefu.ui.skin;

import android.content.DialogInterface;

import com.unionpay.kalefu.pojo.ProcessingCallback;
import com.unionpay.kalefu.pojo.ProcessingType;
import com.unionpay.kalefu.pojo.StatusRecord;

/**
 * isFailFile comes from showUpdateDialog.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ProcessingCallback callback;
    final ProcessingType themeType;
    final boolean isFailFile;
    final StatusRecord themeInfo;

    /**
     * themeInfo is held by reference, and getFlagOne is read at click time rather than when the
     * listener is built.
     */
    ConfirmClickListener(StatusRecord themeInfo, boolean isFailFile, ProcessingCallback callback,
                         ProcessingType themeType) {
        this.themeInfo = themeInfo;
        this.isFailFile = isFailFile;
        this.callback = callback;
        this.themeType = themeType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog stays open, with no callback, when both flagOne and isFailFile are true.
        if (!themeInfo.getFlagOne() || !isFailFile) {
            callback.onProcess(themeType);
            dialog.dismiss();
        }
    }
}
