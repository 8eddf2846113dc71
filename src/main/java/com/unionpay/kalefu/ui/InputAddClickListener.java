/*
 * Holds a reference to an InputAddView and receives its clicks; onClick takes no action.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class InputAddClickListener implements View.OnClickListener {

	final InputAddView view;
	
	InputAddClickListener(final InputAddView inputAddView) {
		this.view = inputAddView;
	}
	
	@Override
	public final void onClick(View v) {
	}
}
