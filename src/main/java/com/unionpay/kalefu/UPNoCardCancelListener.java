/*
 * Dialog button handler that dismisses the dialog it belongs to, for whichever button was clicked,
 * and does nothing more.
 */
package com.unionpay.kalefu;

import android.content.DialogInterface;

final class UPNoCardCancelListener implements
		android.content.DialogInterface.OnClickListener {

	UPNoCardCancelListener(UPNoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

	final UPNoCardActivity activity;
}
