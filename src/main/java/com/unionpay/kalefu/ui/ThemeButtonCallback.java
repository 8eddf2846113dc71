/*
 * ImageCallback for MenuLeftThemeButton that ignores image results. On a non-null background
 * result it scales the drawable with zoomDrawable, shows the scaled drawable in the button's
 * background image, and caches it under its URL. If scaling gives null, the error drawable is only
 * stored in cachedDrawable; it is neither shown nor cached under the URL.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.ui.skin.ImageCallback;

final class ThemeButtonCallback
    implements ImageCallback
{
    final MenuLeftThemeButton owner;
    
    ThemeButtonCallback(MenuLeftThemeButton owner)
    {
        this.owner = owner;
    }
    
    /**
     * Image results are ignored, and only background results change the button.
     */
    public final void onImageLoaded(Drawable drawable, ImageView imageview)
    {
    }
    
    public final void onBackgroundLoaded(Drawable drawable, String url)
    {
        // A null result leaves the button and its cache unchanged.
        if(drawable != null)
        {
            if(drawable != null)
            {
                // The result of zoomDrawable is cached, not the delivered drawable.
                owner.cachedDrawable = MenuLeftThemeButton.zoomDrawable(drawable);
            }
            // The fallback branch does not touch backgroundImage, so the button keeps whatever it
            // showed before.
            if(owner.cachedDrawable==null)
            {
                owner.cachedDrawable = owner.getResources().getDrawable(R.drawable.theme_error_default);
            } else
            {
                owner.backgroundImage.setImageDrawable(owner.cachedDrawable);
                owner.cacheDrawable(url, owner.cachedDrawable);
            }
        }
    }
}
