/*
 * Forwards a tap on a hint row to the UiControl that ClientEngine finds for the list, passing the
 * tapped position to selectItem.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

final class InputHintItemClickListener implements AdapterView.OnItemClickListener {

	final ListView view;
	
	InputHintItemClickListener(ListView hintListView) {
		view = hintListView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view1, int i, long l) {
		// Looks up the control by the list given at construction, not by the adapterview argument.
		UiControl uicontrol = ClientEngine.getInstance().findControl(view);
		uicontrol.selectItem(view, i);
	}
}
