package com.unionpay.kalefu;

import android.content.DialogInterface;

/**
 * Dialog button handler whose only action is dismissing the dialog.
 */
final class UPNoCardCancelListener implements
		android.content.DialogInterface.OnClickListener {

	UPNoCardCancelListener(UPNoCardActivity paramUPNoCardActivity) {
		activity = paramUPNoCardActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
	}

	final UPNoCardActivity activity;
}
