/*
 * Loads remote images into views, backed by a cache of soft references shared across the process
 * and keyed by caller-chosen strings. A hit on a live reference applies the drawable at once. A
 * miss starts a worker thread that calls loadDrawableFromUrl, caches the result and posts it to a
 * Handler that reports through ImageCallback. Both loaders create Handlers, so they must be called
 * on a looper thread.
 */
package com.unionpay.kalefu.ui.skin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoader {
	
	/**
	 * Synchronized because worker threads write while callers read. Soft references let the
	 * collector drop bitmaps under memory pressure, after which a lookup counts as a miss.
	 */
	static Map<String, SoftReference<Drawable>> cache = 
			Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	/**
	 * Blocks on the network. Each OutOfMemoryError retries with a larger inSampleSize, e.g. 1, 2,
	 * 3, decoding a smaller bitmap each time. Returns null when the image cannot be fetched or
	 * decoded.
	 */
	public static Drawable loadDrawableFromUrl(String url){
		int sampleSize = 1;
		while(true){
			InputStream iStream = null;
			try {
				try {
					// A malformed URL or any I/O failure returns null at once; only
					// OutOfMemoryError makes the loop try again.
					iStream = (InputStream)new URL(url).getContent();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				Bitmap bitmap = BitmapFactory.decodeStream(iStream, null, options);
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} catch (OutOfMemoryError e) {
				sampleSize++;
			} finally {
				// Each attempt closes its own stream, so a retry opens the URL again instead of
				// reading a consumed stream.
				if (iStream != null)
					try {
						iStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * A cache hit sets the background at once; otherwise a ViewLoadThread delivers to
	 * onBackgroundLoaded. Always returns null.
	 */
	public final Drawable loadIntoView(String key, final String url, View view, final ImageCallback imageCallback){
		if(cache.containsKey(key)){
			SoftReference<Drawable> softReference = cache.get(key);
			Drawable drawable = softReference.get();
			// A cleared reference falls through to a fresh load, as if the key were absent.
			if(drawable != null){
				view.setBackgroundDrawable(drawable);
				return null;
			}
		}
		final Handler handler = new ViewImageHandler(this,imageCallback, view, url);
		new ViewLoadThread(this, this.getClass().getName(), url, key, handler).start();
		return null;
	}
	
	/**
	 * Does for an ImageView's image what loadIntoView does for a background: a hit sets the image,
	 * and a miss goes through ImageLoadThread to onImageLoaded. Always returns null.
	 */
	public final Drawable loadIntoImageView(String key, final String url, ImageView view, final ImageCallback imageCallback){
		if(cache.containsKey(key)){
			SoftReference<Drawable> softReference = cache.get(key);
			Drawable drawable = softReference.get();
			if(drawable != null){
				view.setImageDrawable(drawable);
				ThemeUtils.clearDrawableCallback(drawable);
				return null;
			}
		}
		final Handler handler = new ImageHandler(this,imageCallback, view, url);
		new ImageLoadThread(this, this.getClass().getName(), url, key, handler).start();
		return null;
	}

}
