/*
 * Dialog click handler that closes its dialog on any button press; it takes no other action at
 * all.
 */
package com.unionpay.kalefu;

import android.content.DialogInterface;

final class UPNoCardDismissListener implements
		android.content.DialogInterface.OnClickListener {

	UPNoCardDismissListener(UPNoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

	final UPNoCardActivity activity;
}
