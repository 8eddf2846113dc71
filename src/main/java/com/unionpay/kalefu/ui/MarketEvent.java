/*
 * A view holding one WebView that fills it, with JavaScript enabled and a MarketWebViewClient
 * given this view. The page to show arrives as the "requesturl" property through updateView.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.midario.client.frame.BaseActivity;

/**
 *营销活动页面
 */
public class MarketEvent extends BaseView {

	private WebView webView = null;

	public MarketEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MarketWebViewClient(this));
		addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	// "requesturl"：活动页面地址
	@Override
	public final boolean updateView(BaseActivity activity, View currentPage,
			String propertyName, Object propertyValue)
	{
		// propertyName must be non-null here; every other name is reported as not handled.
		if(propertyName.equals("requesturl"))
		{
			// Each update starts a new load in the same WebView, using the value's toString as the
			// address.
			webView.loadUrl(propertyValue.toString());
			return true;
		}
		return false;
	}
}
