package com.unionpay.kalefu.ui.skin;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewImageHandler extends Handler {
	
	ViewImageHandler(ImageLoader loader, ImageCallback callBack,View view, String url){
		this.loader = loader;
		this.callback = callBack;
		this.view = view;
		this.url = url;
	}
	final ImageLoader loader;
	final ImageCallback callback;
	final View view;
	final String url;

	/**
	 * Passes the drawable to onBackgroundLoaded with the URL; the view is not touched here.
	 */
	@Override
    public final void handleMessage(Message message) {
    	this.callback.onBackgroundLoaded((Drawable)message.obj, this.url);
    }
	
}
