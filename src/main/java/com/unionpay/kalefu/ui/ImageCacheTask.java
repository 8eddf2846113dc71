/*
 * Runs in the background through AsyncTask. It takes a URL and a drawable and writes the
 * drawable's bitmap as a PNG file in the app's private storage, named after the URL's last path
 * segment. It returns TRUE after the write. It returns FALSE when the URL is null, the drawable is
 * not a BitmapDrawable, the bitmap is null, or the file cannot be opened.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把主题图标存为应用私有文件（以 url 的最后一段命名），下次由 loadCachedDrawable 读取。
 * 参数：url, drawable
 */
final class ImageCacheTask extends AsyncTask {
	final MenuLeftThemeButton button;

	ImageCacheTask(MenuLeftThemeButton button) {
		this.button = button;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String url = (String) params[0];
		Object drawable = params[1];
		if (url == null || !(drawable instanceof BitmapDrawable)) {
			return Boolean.FALSE;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null) {
			return Boolean.FALSE;
		}
		String[] names = url.split("/");
		// For "a/b/icon.png" the file is named "icon.png"; a URL with no "/" uses the whole
		// string.
		String name = names[names.length - 1];
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any file already saved under the same name.
			fos = this.button.context.openFileOutput(name, Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			return Boolean.TRUE;
		} catch (IOException e) {
			e.printStackTrace();
			return Boolean.FALSE;
		} finally {
			// A failure on close is ignored, so the result already chosen is still returned.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
