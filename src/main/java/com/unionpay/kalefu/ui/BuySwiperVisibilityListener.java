/*
 * Links the view's toggle panel to a SlipButton: switching on shows the panel, and switching off
 * removes it from layout with GONE.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class BuySwiperVisibilityListener implements SlipButton.OnToggleListener {
	
	BuySwiperVisibilityListener(BuySwiperView view){
		this.view = view;
	}
	final BuySwiperView view;

	@Override
	public void onToggle(boolean isOn) {
		if (!isOn) {
			view.togglePanel.setVisibility(View.GONE);
		} else {
			view.togglePanel.setVisibility(View.VISIBLE);
		}
	}

}
