/*
 * Image-load callback for ShowFullScreenImage that puts each loaded bitmap into its target
 * ImageView and does nothing for background loads.
 */
package com.unionpay.kalefu;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.skin.ImageCallback;

final class FullScreenImageLoadCallback implements ImageCallback
{
    final ShowFullScreenImage screen;
    
    FullScreenImageLoadCallback(final ShowFullScreenImage screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void onImageLoaded(final Drawable drawable, final ImageView imageView) {
        // The drawable must be a BitmapDrawable; any other Drawable type fails this cast with
        // ClassCastException.
        imageView.setImageBitmap(((BitmapDrawable)drawable).getBitmap());
    }
    
    @Override
    public final void onBackgroundLoaded(final Drawable drawable, final String s) {
    }
    
}
