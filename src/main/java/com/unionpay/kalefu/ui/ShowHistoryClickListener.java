/*
 * Opens a single-choice dialog of the owner's history items with nothing preselected. The pick
 * goes to a HistoryChoiceListener, which reads owner, operation and operationArgument from this
 * object.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.midario.client.frame.ClientEngine;

import lib.script.core.data.DataCallback;

final class ShowHistoryClickListener implements View.OnClickListener {
	final InputController	owner;

	/**
	 * context is used only to build the dialog; operation and operationArgument are read by
	 * HistoryChoiceListener.
	 */
	ShowHistoryClickListener(InputController owner, Context context, DataCallback operation, String operationArgument) {
		this.owner = owner;
		this.context = context;
		this.operation = operation;
		this.operationArgument = operationArgument;
	}

	public final void onClick( View view) {
		// With no history, the dialog never opens and this message is shown instead.
		if (this.owner.historyAdapter.getCount() == 0) {
			ClientEngine.getInstance().showMessage("暂无历史记录");
			return;
		}
		(new AlertDialog.Builder(context)).setTitle("请选择历史记录")
		.setSingleChoiceItems(this.owner.historyAdapter.getItems(), -1,
				new HistoryChoiceListener(this))
		.show();
	}

	final Context context;

	final String operationArgument;

	final DataCallback operation;
}
