/*
 * Inflates a layout that holds a ViewPager, an indicator row and an icon, and fills them when the
 * script pushes values through updateView. For "items", each URL becomes a stretched ImageView
 * whose image ImageLoader fetches, and the views back a BuySwiperPagerAdapter. For "icon", the URL
 * is loaded straight into the icon view. The two helper methods append a plain dot or a
 * current-page dot to a given layout.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midario.client.frame.BaseActivity;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.ui.skin.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lib.script.core.data.JsonValue;

/**
 * 购买刷卡器：横幅图片翻页（带指示点）和商品图标，图片按地址下载
 */
public class BuySwiper extends BaseView {

	private ViewPager viewPager;
	// 指示点
	ViewGroup indicatorLayout;
	// 横幅页面
	List<View> pageViews = new ArrayList<View>();
	private ImageView iconView;
	/**
	 * One loader instance serves both the banner and icon downloads of this view.
	 */
	private ImageLoader imageLoader = new ImageLoader();

	public BuySwiper(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.buyswiper, this);
		viewPager = (ViewPager) findViewById(R.id.vpBuyBanner);
		indicatorLayout = (ViewGroup) findViewById(R.id.llBuyIndicator);
		iconView = (ImageView) findViewById(R.id.ivBuyIcon);
		// Page changes are handed to a BuySwiperPageListener bound to this view.
		viewPager.setOnPageChangeListener(new BuySwiperPageListener(this));
	}

	final void addIndicator(ViewGroup layout) {
		ImageView dot = new ImageView(getContext());
		dot.setImageResource(R.drawable.buy_indicator);
		layout.addView(dot);
	}

	final void addCurrentIndicator(ViewGroup layout) {
		ImageView dot = new ImageView(getContext());
		dot.setImageResource(R.drawable.buy_indicator_current);
		layout.addView(dot);
	}

	/**
	 * "items"：横幅图片地址列表；"icon"：商品图标地址
	 */
	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if (name.equals("items")) {
			JsonValue items = (JsonValue) value;
			// Old pages are cleared first, so a repeated "items" update replaces the banners
			// instead of adding to them.
			pageViews.clear();
			// JsonValue indices start at 1, so the loop runs from 1 to size(). Three items become
			// pager positions 0 to 2.
			for (int i = 1; i <= items.size(); i++) {
				// The cast throws when an entry is not a String.
				String url = (String) items.get(i);
				ImageView banner = new ImageView(getContext());
				banner.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.loadIntoImageView(url, url, banner, new BuySwiperBannerCallback(this));
				pageViews.add(banner);
			}
			// A new adapter is built on each update around the same pageViews list.
			viewPager.setAdapter(new BuySwiperPagerAdapter(this, pageViews));
			// Setting an adapter does not fire onPageSelected. A fresh listener is therefore
			// called for page 0 by hand, so first-page state is set right away.
			new BuySwiperPageListener(this).onPageSelected(0);
			return true;
		} else if (name.equals("icon")) {
			String url = (String) value;
			imageLoader.loadIntoImageView(url, url, iconView, new BuySwiperIconCallback(this));
			return true;
		}
		// Returning false tells the caller that this view did not handle the name.
		return false;
	}
}
