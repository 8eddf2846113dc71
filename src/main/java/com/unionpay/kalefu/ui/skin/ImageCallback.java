package com.unionpay.kalefu.ui.skin;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * onImageLoaded serves the image view path; onTextLoaded serves the background path and receives
 * the URL.
 */
public interface ImageCallback {
    void onImageLoaded(Drawable paramDrawable, ImageView imageView);
    void onTextLoaded(Drawable paramDrawable, String view);
}
