/*
 * Selects option one on the shared BuySwiperView when clicked: it sets the flag, hides the
 * option-two panel and gives only option one's radio the active drawable.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.unionpay.kalefu.R;

final class BuySwiperOptionOneListener implements View.OnClickListener {
	
	BuySwiperOptionOneListener(BuySwiperView swiper){
		this.view = swiper;
	}
	final BuySwiperView view;

	@Override
	public void onClick(View arg0) {
		view.optionOneSelected = true;
		view.optionTwoPanel.setVisibility(View.GONE);
		view.optionOneRadio.setBackgroundResource(R.drawable.radioactive);
		view.optionTwoRadio.setBackgroundResource(R.drawable.radio);
	}

}
