/*
 * Positive-button handler for the download dialog: it passes the stored processing type to the
 * callback, then dismisses the dialog, with no condition on the click.
 */
package com.unionpay.kalefu.ui.skin;

import android.content.DialogInterface;

import com.unionpay.kalefu.pojo.ProcessingCallback;
import com.unionpay.kalefu.pojo.ProcessingType;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final ProcessingCallback callback;
	final ProcessingType themeType;

	DownloadClickListener(ProcessingCallback callback, ProcessingType themeType) {
		this.callback = callback;
		this.themeType = themeType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		callback.onProcess(themeType);
		dialog.dismiss();
	}
}
