/*
 * Switches the shared BuySwiperView to tab one on click: tab one's panel shows, tab two's is gone,
 * the radios swap drawables and tabOneSelected becomes true.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.unionpay.kalefu.R;

final class BuySwiperTabOneListener implements View.OnClickListener {
	
	BuySwiperTabOneListener(BuySwiperView view){
		this.view = view;
	}
	final BuySwiperView view;

	@Override
	public void onClick(View arg0) {
		view.tabTwoPanel.setVisibility(View.GONE);
		view.tabOneRadio.setBackgroundResource(R.drawable.radioactive);
		view.tabOnePanel.setVisibility(View.VISIBLE);
		view.tabTwoRadio.setBackgroundResource(R.drawable.radio);
		view.tabOneSelected = true;
	}

}
