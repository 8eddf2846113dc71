package com.unionpay.kalefu.ui.skin;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * onImageLoaded serves the image view path; onBackgroundLoaded serves the background path and
 * receives the URL.
 */
public interface ImageCallback {
    void onImageLoaded(Drawable drawable, ImageView imageView);
    void onBackgroundLoaded(Drawable drawable, String url);
}
