package com.unionpay.kalefu.ui.skin;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewImageHandler extends Handler {
	
	ViewImageHandler(ImageLoader loader, ImageCallback callBack,View view, String key){
		this.loader = loader;
		this.callback = callBack;
		this.view = view;
		this.key = key;
	}
	final ImageLoader loader;
	final ImageCallback callback;
	final View view;
	final String key;

	/**
	 * Passes the drawable to onTextLoaded with the URL given as key; the view is not touched here.
	 */
	@Override
    public final void handleMessage(Message message) {
    	this.callback.onTextLoaded((Drawable)message.obj, this.key);
    }
	
}
