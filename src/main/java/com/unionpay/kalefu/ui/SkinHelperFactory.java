/*
 * Applies skin resources to views through one shared instance. Named skin drawables load through
 * ThemeUtils against the ClientEngine activity, and the code falls back to packaged resource IDs
 * when a name is null or its load returns null. The state methods build a StateListDrawable from a
 * normal and a selected drawable. Colour methods parse strings with Color.parseColor, and the skin
 * variants first read that string from a skin JSON file by key. Each image or background method
 * clears the callback on the view's current drawable before replacing it.
 */
package com.unionpay.kalefu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

@SuppressLint({ "NewApi" })
public final class SkinHelperFactory implements SkinHelper {
	private static SkinHelperFactory skinHelperFactory = new SkinHelperFactory();

	private SkinHelperFactory() {

	}
	
	// The caller picks the density, and every caller treats a null result as a miss.
	private static Drawable loadDrawable(String drawableStr, int density) {
		Context ctx = ClientEngine.getInstance().getActivity();
		return ThemeUtils.loadSkinDrawable(drawableStr, ctx, density);
	}

	public static SkinHelperFactory getInstance() {
		return skinHelperFactory;
	}

	// The Handler binds to the calling thread's looper, so this must run on a looper thread.
	// GcRunner then runs 1500 ms later.
	public void scheduleRefresh() {
		new Handler().postDelayed(new GcRunner(this),1500);
	}
	
	// imagePair holds "normal@@selected" drawable names, e.g. "a@@b" gives {"a", "b"}. Null, "a@@"
	// or "a@@b@@c" fail the check and leave the background unchanged.
	@Override
    public void applyStateBackground(String imagePair, View view, int drawableResourceID, int selectedResourceID) {
		Drawable selectedDrawable = null;
		Drawable drawable = null;
		Drawable bkgDrawable = null;
		
		Drawable bkg = view.getBackground(); 
		ThemeUtils.clearDrawableCallback(bkg);
		
		if (imagePair != null && imagePair.contains("@@") && imagePair.split("@@").length == 2) {
			String[] colors = imagePair.split("@@");
			String normal = colors[0];
			String selected = colors[1];
			drawable = loadDrawable(normal, 320);
			selectedDrawable = loadDrawable(selected, 320);
			if (drawable == null || selectedDrawable == null) {
				// The fallback needs both IDs above 0 and replaces both drawables, even when one
				// skin name loaded. With an ID of 0 the pair stays incomplete and the background
				// is left unchanged.
				if (drawableResourceID > 0 && selectedResourceID > 0) {
					drawable = ThemeUtils.loadRawDrawable(drawableResourceID);
					selectedDrawable = ThemeUtils.loadRawDrawable(selectedResourceID);
				}
			}
		}
		if (drawable != null && selectedDrawable != null) {
			StateListDrawable sld = new StateListDrawable();
			// StateListDrawable uses the first state that matches, so the empty-state default must
			// come last. Pressed, selected and checked all show the selected image.
			sld.addState(new int[] {android.R.attr.state_pressed}, bkgDrawable = selectedDrawable);
			sld.addState(new int[] {android.R.attr.state_selected}, selectedDrawable);
			sld.addState(new int[] {android.R.attr.state_checked}, selectedDrawable);
			sld.addState(new int[0], drawable);
			bkgDrawable = sld;
			ThemeUtils.clearDrawables(new Drawable[]{drawable, selectedDrawable});
		} 
		if(bkgDrawable != null){
			view.setBackgroundDrawable(null);
			view.setBackgroundDrawable(bkgDrawable);
		}
		ThemeUtils.clearDrawables(new Drawable[]{drawable, selectedDrawable});
    }
	
	// Parses, falls back and orders states as applyStateBackground does, but the result becomes
	// the ImageView's image instead of its background.
	@Override
    public void applyStateImage(String imagePair, ImageView imageView, int drawableResourceID, int selectedResourceID) {
		Drawable selectedDrawable = null;
		Drawable drawable = null;
		Drawable bkgDrawable = null;
		
		Drawable bkg = imageView.getDrawable(); 
		ThemeUtils.clearDrawableCallback(bkg);
		
		if (imagePair != null && imagePair.contains("@@") && imagePair.split("@@").length == 2) {
			String[] colors = imagePair.split("@@");
			String normal = colors[0];
			String selected = colors[1];
			drawable = loadDrawable(normal, 320);
			selectedDrawable = loadDrawable(selected, 320);
			if (drawable == null || selectedDrawable == null) {
				if (drawableResourceID > 0 && selectedResourceID > 0) {
					drawable = ThemeUtils.loadRawDrawable(drawableResourceID);
					selectedDrawable = ThemeUtils.loadRawDrawable(selectedResourceID);
				}
			}
		}
		if (drawable != null && selectedDrawable != null) {
			StateListDrawable sld = new StateListDrawable();
			sld.addState(new int[] {android.R.attr.state_pressed}, bkgDrawable = selectedDrawable);
			sld.addState(new int[] {android.R.attr.state_selected}, selectedDrawable);
			sld.addState(new int[] {android.R.attr.state_checked}, selectedDrawable);
			sld.addState(new int[0], drawable);
			bkgDrawable = sld;
			ThemeUtils.clearDrawables(new Drawable[]{drawable, selectedDrawable});
		} 
		if(bkgDrawable != null){
			imageView.setImageDrawable(null);
			imageView.setImageDrawable(bkgDrawable);
		}
		ThemeUtils.clearDrawables(new Drawable[]{drawable, selectedDrawable});
    }

	@Override
	public String applyTextColor(String colorStr, TextView colorView) {
		// Null leaves the colour as it is, and a malformed string makes parseColor throw
		// IllegalArgumentException. The input is returned so applySkinTextColor can pass it on.
		if (colorStr != null) {
			colorView.setTextColor(Color.parseColor(colorStr));
		}
		return colorStr;
	}

	@Override
	public String applySkinBackgroundColor(String file, String key, View view) {
		// The value read is applied and then returned as read, null included.
		String temp = ThemeUtils.readSkinJsonValue(file, key, ClientEngine.getInstance().getActivity());
		this.applyBackgroundColor(temp, view);
		return temp;
	}

	@Override
	public String applySkinTextColor(String file, String key, TextView textView) {
		String temp = ThemeUtils.readSkinJsonValue(file, key, ClientEngine.getInstance().getActivity());
		return this.applyTextColor(temp, textView);
	}

	@Override
	public void applyBackgroundColor(String textStr, View colorView) {
		// Null leaves the background untouched; parseColor accepts forms such as "#RRGGBB" or
		// "#AARRGGBB".
		if (textStr != null) {
			colorView.setBackgroundColor(Color.parseColor(textStr));
		}
		
	}
	
	@Override
	public Drawable applyBackground(String imageStr, View paramView, int resourceId) {
		return applyBackgroundWithDensity(imageStr, paramView, resourceId, 320);
	}

	@Override
	public Drawable applyImage(String imageStr, ImageView imageView, int paramInt) {
		Drawable drawable = null;
		Drawable bkg = imageView.getDrawable(); 
		ThemeUtils.clearDrawableCallback(bkg);
		// Unlike the state methods, a resource ID of 0 is a valid fallback here, and a negative ID
		// disables the fallback.
		if (imageStr != null) {
			drawable = loadDrawable(imageStr, 320);
			if (drawable == null && paramInt >= 0) {
				drawable = ThemeUtils.loadRawDrawable(paramInt);
			}
		} else if (paramInt >= 0) {
			drawable = ThemeUtils.loadRawDrawable(paramInt);
		}
		// Returns the drawable applied, or null when neither the skin nor the resource produced
		// one, in which case the image stays as it was.
		if(drawable != null){
			imageView.setImageDrawable(null);
			imageView.setImageDrawable(drawable);
		}
		return drawable;
	}

	@Override
	public Drawable applyBackgroundWithDensity(String imageStr, View imageView, int drawableResourceID, int density) {
		Drawable drawable = null;
		// useResource starts true for a null name and becomes true when the skin load misses, so
		// both cases share the one fallback branch.
		boolean useResource = imageStr == null;
		Drawable bkg = imageView.getBackground(); 
		ThemeUtils.clearDrawableCallback(bkg);
		if (!useResource) {
			drawable = loadDrawable(imageStr, density);
			if (drawable == null) {
				useResource = true;
			}
		}
		if (useResource && drawableResourceID >= 0) {
			drawable = ThemeUtils.loadRawDrawableWithDensity(drawableResourceID, density);
		}
		if(drawable != null){
			imageView.setBackgroundDrawable(null);
			imageView.setBackgroundDrawable(drawable);
			drawable.setCallback(null);
		}
		return drawable;
	}
}
