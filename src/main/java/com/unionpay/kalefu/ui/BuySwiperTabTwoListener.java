/*
 * Switches the shared BuySwiperView to tab two on click: tab two's panel shows, tab one's is gone,
 * the radios swap drawables and tabOneSelected becomes false.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.unionpay.kalefu.R;

final class BuySwiperTabTwoListener implements View.OnClickListener {
	
	BuySwiperTabTwoListener(BuySwiperView view){
		this.view = view;
	}
	final BuySwiperView view;

	@Override
	public void onClick(View arg0) {
		view.tabTwoPanel.setVisibility(View.VISIBLE);
		view.tabOnePanel.setVisibility(View.GONE);
		view.tabOneRadio.setBackgroundResource(R.drawable.radio);
		view.tabTwoRadio.setBackgroundResource(R.drawable.radioactive);
		view.tabOneSelected = false;
	}

}
