/*
 * An ImageView that loads a picture from a URL by starting an ImageLoadTask, passing itself as
 * both task arguments.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DownloadImageView extends ImageView {
    Context context;
    public DownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    
    public final void loadImage(String url) {
        new ImageLoadTask(this, this).execute(url);
    }
}
