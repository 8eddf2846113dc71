/*
 * Passes a drawable loaded on a worker thread to onImageLoaded on this Handler's thread, together
 * with the ImageView recorded at request time. A failed load arrives as null.
 */
package com.unionpay.kalefu.ui.skin;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageHandler extends Handler {
	
	ImageHandler(ImageLoader loader, ImageCallback callBack, ImageView view, String url){
		this.loader = loader;
		this.callback = callBack;
		this.imageView = view;
		this.url = url;
	}
	final ImageLoader loader;
	final ImageCallback callback;
	final ImageView imageView;
	final String url;

	@Override
    public final void handleMessage(Message message) {
    	this.callback.onImageLoaded((Drawable)message.obj, this.imageView);
    }
}
