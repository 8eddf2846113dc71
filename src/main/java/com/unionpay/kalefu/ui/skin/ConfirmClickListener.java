package com.unionpay.kalefu.ui.skin;

import android.content.DialogInterface;

import com.unionpay.kalefu.pojo.ProcessingCallback;
import com.unionpay.kalefu.pojo.ProcessingType;
import com.unionpay.kalefu.pojo.StatusRecord;

/**
 * showDialog receives isFailFile from showUpdateDialog.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ProcessingCallback callback;
    final ProcessingType themeType;
    final boolean showDialog;
    final StatusRecord themeInfo;

    ConfirmClickListener(StatusRecord themeInfo, boolean showDialog, ProcessingCallback callback,
                         ProcessingType themeType) {
        this.themeInfo = themeInfo;
        this.showDialog = showDialog;
        this.callback = callback;
        this.themeType = themeType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog stays open, with no callback, when both flagOne and showDialog are true.
        if (!themeInfo.getFlagOne() || !showDialog) {
            callback.onProcess(themeType);
            dialog.dismiss();
        }
    }
}
