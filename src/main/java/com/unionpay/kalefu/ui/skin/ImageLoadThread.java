/*
 * Worker thread for loadIntoImageView: it fetches the URL off the calling thread, stores the
 * result under its key and posts it to the handler as message.obj with what 0.
 */
package com.unionpay.kalefu.ui.skin;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread {
	
	ImageLoadThread(ImageLoader loader, String tag, String url, String key, Handler handler){
		super(tag);
		this.loader = loader;
		this.url = url;
		this.key = key;
		this.handler = handler;
	}
	final ImageLoader loader;
	final String url;
	final String key;
	final Handler handler;

	@Override
	public final void run() {
		Drawable drawable = loader.loadDrawableFromUrl(this.url);
		// A null result is cached as a reference to null, and loadIntoImageView then treats the
		// key as a miss and fetches again.
		loader.cache.put(this.key, new SoftReference<Drawable>(drawable));
		Message message = this.handler.obtainMessage(0, drawable);
		this.handler.sendMessage(message);
	}

}
