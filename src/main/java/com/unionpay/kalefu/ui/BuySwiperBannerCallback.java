package com.unionpay.kalefu.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.skin.ImageCallback;

/**
 * Shows a loaded banner by copying its bitmap into the target view; text loads are ignored.
 */
final class BuySwiperBannerCallback implements ImageCallback {
	
	BuySwiperBannerCallback(BuySwiper parent){
		this.swiper = parent;
	}
	final BuySwiper swiper;

	@Override
	public void onImageLoaded(Drawable imageDrawable, ImageView imageView) {
		// The drawable must be a BitmapDrawable; any other type makes this cast throw. A failed
		// load delivers null and leaves the view as it is.
		if (imageDrawable == null)
			return;
		Bitmap bitmap = ((BitmapDrawable)imageDrawable).getBitmap();
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onBackgroundLoaded(Drawable imageDrawable, String text) {
	}
}
