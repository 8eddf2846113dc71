package com.unionpay.kalefu;

import android.content.DialogInterface;

/**
 * Single-choice handler. paramInt indexes the same array the dialog shows, so it stays in range.
 * It delivers the name with the chosen number, then dismisses the dialog.
 */
final class PhoneChoiceListener implements
		android.content.DialogInterface.OnClickListener {

	PhoneChoiceListener(SlidingPanelActivity paramSlidingPanelActivity,
			String paramDisplayName, String paramArrayOfPhoneNumbers[]) {
		this.activity = paramSlidingPanelActivity;
		this.displayName = paramDisplayName;
		this.numbers = paramArrayOfPhoneNumbers;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		SlidingPanelActivity.deliverPhoneNumber(activity, displayName,
				numbers[paramInt]);
		paramDialogInterface.dismiss();
	}

	final String displayName;
	final String numbers[];
	final SlidingPanelActivity activity;
}
