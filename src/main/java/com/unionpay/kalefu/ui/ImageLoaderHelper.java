/*
 * Everything except addInflatedView hands the work to one SkinHelper. Each method fixes which
 * loader call and placeholders are used. addInflatedView instead inflates one of two layouts,
 * chosen by FlipperLayout.fullScreenMode at call time, and fills the given group with it.
 */
package com.unionpay.kalefu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;

/**
 * An eager singleton that passes every load on to the SkinHelperFactory loader, choosing the
 * overload and placeholders.
 */
public final class ImageLoaderHelper {

    /**
     * Set once in the private constructor and shared by every call through the singleton.
     */
    private SkinHelper loader;
    
    

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static ImageLoaderHelper instance = new ImageLoaderHelper();
    
    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    private ImageLoaderHelper() {
        loader = SkinHelperFactory.getInstance();
    }
    
    protected static void addInflatedView(ViewGroup vg, int layoutFull, int layoutNormal) {
        // Inflates with the activity ClientEngine holds at call time; the method is static and
        // never touches the loader.
        LayoutInflater inflater = LayoutInflater.from(ClientEngine.getInstance().getActivity());
        View view =
            inflater.inflate(FlipperLayout.fullScreenMode ? layoutFull
                : layoutNormal , null);
        // The view fills the group in both directions.
        vg.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
    }

    protected final void loadImage(View view, String key) {
        // Passes -1 in the placeholder slot that loadImageWithPlaceholder fills with the caller's
        // resource id.
        loader.applyBackground(key, view, -1);
    }

    protected final void loadImageWithPlaceholder(View view, String key, int placeholder) {
        loader.applyBackground(key, view, placeholder);
    }
    
    protected final void loadImageWithDensity(View view, String key,
            int placeholder, int density) {
        // Only this method removes the view's current background before calling the loader.
        view.setBackgroundDrawable(null);
        loader.applyBackgroundWithDensity(key, view, placeholder, density);
    }

    protected final void loadImageFromPath(View view, String file, String path) {
        loader.applySkinBackgroundColor(file, path, view);
    }

    protected final void loadImageWithFlag(ImageView view, int placeholder,
            String key, boolean flag) {
        // flag true loads key as the image's content; false loads it as the view's background,
        // with the same placeholder either way.
        if(flag) {
            loader.applyImage(key, view, placeholder);
        }else {
            loader.applyBackground(key, (View) view, placeholder);
        }
    }
    
    protected final void loadDefaultImage(ImageView view, String key) {
        // The placeholder is always R.drawable.ad.
        loader.applyImage(key, view, R.drawable.ad);
    }

    protected final void loadTextBackground(TextView view, String key, String localFile) {
        loader.applySkinTextColor(key, localFile, view);
    }

    protected final void loadImageWithDefaults(View view, String key) {
        // Always passes white35 and white50 as the two state drawables.
        loader.applyStateBackground(key, view, R.drawable.white35, R.drawable.white50);
    }

}
