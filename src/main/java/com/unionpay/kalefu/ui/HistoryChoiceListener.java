/*
 * Handles a pick in the history dialog. It puts the chosen item into the owner's input and moves
 * the cursor to its end. It then reports the choice with the operation argument and closes the
 * dialog.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;

import com.midario.client.frame.ClientEngine;

final class HistoryChoiceListener implements DialogInterface.OnClickListener {
	final ShowHistoryClickListener parent;
	HistoryChoiceListener(ShowHistoryClickListener parent) {
		this.parent = parent;
	}
	public final void onClick( DialogInterface dialog, int i) {
		this.parent.owner.inputView.setText(parent.owner.historyAdapter.getItems()[i]);
		parent.owner.inputView.setSelection(parent.owner.historyAdapter.getItems()[i].toString().length());
		ClientEngine.getInstance().sendRequestSync(parent.operation,
				new Object[] { parent.operationArgument, Double.valueOf(i + 1) });
		dialog.dismiss();
	}
}
