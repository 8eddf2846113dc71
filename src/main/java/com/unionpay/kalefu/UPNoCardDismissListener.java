package com.unionpay.kalefu;

import android.content.DialogInterface;

/**
 * Dialog button handler whose only action is dismissing the dialog.
 */
final class UPNoCardDismissListener implements
		android.content.DialogInterface.OnClickListener {

	UPNoCardDismissListener(UPNoCardActivity paramUPNoCardActivity) {
		activity = paramUPNoCardActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
	}

	final UPNoCardActivity activity;
}
