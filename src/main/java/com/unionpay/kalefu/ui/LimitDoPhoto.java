/*
 * Holds a photo taken through the activity, shows it, and gives it to script code as a hex string
 * of JPEG bytes. Unless the view's tag is "onlyTakePhoto", clicks go to a PhotoClickListener, and
 * showPhotoOptionsDialog lists the dophoto array. takePhoto passes this view as the callback whose
 * setPhoto receives the new bitmap.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.PhotoCallback;
import com.midario.client.frame.util.HexEncoder;
import com.unionpay.kalefu.R;

import java.io.ByteArrayOutputStream;

public class LimitDoPhoto extends BindableImageView implements PhotoCallback {
	BaseActivity activity;
	Bitmap photo;
	byte[] photoBytes;

	public LimitDoPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = ClientEngine.getInstance().getActivity();
		
		// The tag comes from the XML attributes, so it is already set during construction.
		String tag = (String)this.getTag();
		
		if (tag == null || !"onlyTakePhoto".equals(tag))
			setOnClickListener(new PhotoClickListener(this));
	}

	// Shows the list of photo options
	static void showPhotoOptionsDialog(LimitDoPhoto photoView) {
		new AlertDialog.Builder(photoView.activity)
				.setItems(R.array.dophoto, new PhotoDialogListener(photoView))
				.create().show();
	}

	static byte[] toJpegBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 80 on JPEG's scale of 0 to 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();
	}

	@Override
	public final Object getViewValue(BaseActivity aty, View view, String field) {
		Object value = null;
		if (field.compareTo("text") == 0) {
			// Re-encodes the current bitmap on every read, replacing any bytes stored by
			// updateView. Returns null until a photo has been set.
			photoBytes = toJpegBytes(photo);
			if (photoBytes != null && photo != null) {
				value = HexEncoder.encode(photoBytes);
			}
		}
		return value;
	}

	protected final void takePhoto() {
		if (activity != null) {
			activity.takePhoto(this);
		}
	}

	@Override
	public final void setPhoto(Bitmap photo) {
		if (photo != null) {
			// The new bitmap is shown before the old one is recycled, so the view never draws a
			// recycled bitmap. A null photo keeps the current one.
			setImageBitmap(photo);
			if (this.photo != null) {
				this.photo.recycle();
				this.photo = null;
			}
			this.photo = photo;
		}
	}

	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value) {
		if (field.compareTo("text") == 0) {
			photoBytes = (byte[])value;
		}
		
		return false;
	}
}
