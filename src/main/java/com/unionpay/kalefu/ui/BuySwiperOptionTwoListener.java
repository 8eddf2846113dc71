/*
 * Selects option two on the shared BuySwiperView when clicked: it clears the option-one flag,
 * shows the option-two panel and gives option two's radio the active drawable.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.unionpay.kalefu.R;

final class BuySwiperOptionTwoListener implements View.OnClickListener {
	
	BuySwiperOptionTwoListener(BuySwiperView swiper){
		this.view = swiper;
	}
	final BuySwiperView view;

	@Override
	public void onClick(View arg0) {
		view.optionOneSelected = false;
		view.optionTwoPanel.setVisibility(View.VISIBLE);
		view.optionOneRadio.setBackgroundResource(R.drawable.radio);
		view.optionTwoRadio.setBackgroundResource(R.drawable.radioactive);
	}

}
