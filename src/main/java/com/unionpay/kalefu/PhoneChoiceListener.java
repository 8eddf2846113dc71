package com.unionpay.kalefu;

import android.content.DialogInterface;

/**
 * Single-choice handler. which indexes the same array the dialog shows, so it stays in range.
 * It delivers the name with the chosen number, then dismisses the dialog.
 */
final class PhoneChoiceListener implements
		android.content.DialogInterface.OnClickListener {

	PhoneChoiceListener(SlidingPanelActivity activity,
			String displayName, String numbers[]) {
		this.activity = activity;
		this.displayName = displayName;
		this.numbers = numbers;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		SlidingPanelActivity.deliverPhoneNumber(activity, displayName,
				numbers[which]);
		dialog.dismiss();
	}

	final String displayName;
	final String numbers[];
	final SlidingPanelActivity activity;
}
