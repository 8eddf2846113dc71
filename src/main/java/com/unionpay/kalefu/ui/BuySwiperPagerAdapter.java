package com.unionpay.kalefu.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager adapter over a fixed view list; each page object is its own view.
 */
final class BuySwiperPagerAdapter extends android.support.v4.view.i {
	
	public BuySwiperPagerAdapter(BuySwiper swiper, List<View> views) {
		super();
		this.swiper = swiper;
		this.views = views;
	}
	final BuySwiper swiper;
	List<View> views = null;

	@Override
	public int a() {
		return views.size();
	}

	@Override
	public int a(Object object) {
		return super.a(object);
	}

	/**
	 * Adds the view at position and returns that same view as the page object.
	 */
	@Override
	public Object a(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean a(View arg0, Object arg1) {
		// Identity check works because each page object is the view itself.
		return arg0 == arg1;
	}

	@Override
	public void b(View container, int position) {
		((ViewPager) container).removeView(views.get(position));
	}
}
