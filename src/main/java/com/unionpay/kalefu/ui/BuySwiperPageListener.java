/*
 * Rebuilds the swiper's page indicators each time the pager selects a page.
 */
package com.unionpay.kalefu.ui;

final class BuySwiperPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	
	BuySwiperPageListener(BuySwiper parent){
		this.swiper = parent;
	}
	final BuySwiper swiper;

	@Override
	public void onPageSelected(int position) {
		// Clearing first leaves only this pass's indicators; with 3 pages and position 1 the loop
		// calls addIndicator, then addCurrentIndicator, then addIndicator.
		swiper.indicatorLayout.removeAllViews();
		// 按页数重新添加指示视图，当前页单独处理
		for (int i = 0; i < swiper.pageViews.size(); i++) {
			if (position != i) {
				swiper.addIndicator(swiper.indicatorLayout);
			} else {
				swiper.addCurrentIndicator(swiper.indicatorLayout);
			}
		}
	}

}
