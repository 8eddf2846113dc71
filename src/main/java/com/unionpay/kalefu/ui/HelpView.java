/*
 * Shows the help page in a WebView built entirely in the constructor, after a dialog warning when
 * there is no network. The help URL has every "klf" replaced by a path that ends in the app
 * version: "vpos/<version>" in full-screen mode, else "klf/<version>". updateView changes nothing
 * and always returns true.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogButton;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.WelcomeActivity;

/**
 *帮助模块
 */
public class HelpView extends BaseView{

	private LayoutInflater inflater = null;
	private WebView webView=null;
	
	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		if( !ClientEngine.getInstance().isNetworkAvailable())
		{
			new CustomDialogBuilder(ClientEngine.getInstance().getActivity())
			.setTitle("\u63d0\u793a")
			.setMessage("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e[FF0]")
			.setButtons(new DialogButton[0])
			.create().show();
		}
		final RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.webview, null);
		webView=(WebView)root.findViewById(R.id.wvShop);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.requestFocus();
		if( FlipperLayout.fullScreenMode )
		{
			webView.loadUrl(WelcomeActivity.helpUrl.replace("klf","vpos/"+ClientEngine.appVersion));
		}
		else
		{
			webView.loadUrl(WelcomeActivity.helpUrl.replace("klf","klf/"+ClientEngine.appVersion));
		}
		
		webView.setWebViewClient(new HelpWebViewClient(this));
		addView(root);
	}
	
	@Override
	public final boolean updateView(BaseActivity activity, View currentPage,
			String propertyName, Object propertyValue)
	{
		if(propertyName.equals("requesturl"))
		{
			
		
		}

		return true;
	}
	
	
}
