/*
 * Runs when a history row's delete icon is tapped. It takes the row's text and searches hintList
 * for an equal value. If one is found, it asks the UiControl that ClientEngine finds for listView
 * to delete the tapped position.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.ui.UiControl;

/**出现输入框按下删除提示栏信息*/
final class HistoryDeleteClickListener implements View.OnClickListener {
	/** 要删除的记录在列表中的位置 */
	final int position;
	
	final HistoryDeleteAdapter adapter;

	HistoryDeleteClickListener(final HistoryDeleteAdapter deleteAdapter, final int itemPosition) {
		adapter = deleteAdapter;
		position = itemPosition;
	}

	@Override
	public final void onClick(final View v) {
		DebugLog.debug("Test", "删除历史记录...");
		// 得到控制类
		UiControl uicontrol = ClientEngine.getInstance().findControl(adapter.listView);
		//删除这里个字符串
		String historytext = adapter.items.get(position).getValue();
		//删除了在历史栏里有的东西
		for (int i = 0; i < adapter.hintList.items.size(); i++) {
			String historyValue= adapter.hintList.items.get(i).getValue();
			// A null on either side never matches, so a row with null text never triggers a
			// delete.
			if(historyValue!=null && historytext!=null){
				if(historyValue.equals(historytext)){
					uicontrol.onItemDelete(adapter.listView, position);
					// Stops at the first match, so onItemDelete runs at most once per tap even if
					// the text appears several times.
					break;
				}
			}
		}
	}
}
