/*
 * Serves a fixed list of prebuilt page views to the pager, using each view as its own page key.
 * instantiateItem attaches the list entry at a position, and destroyItem detaches it again.
 */
package com.unionpay.kalefu.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class BuySwiperPagerAdapter extends android.support.v4.view.PagerAdapter {
	
	public BuySwiperPagerAdapter(BuySwiper swiper, List<View> views) {
		super();
		this.swiper = swiper;
		this.views = views;
	}
	final BuySwiper swiper;
	List<View> views = null;

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The identity check holds because instantiateItem returns the same view it added as the
		// page key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
