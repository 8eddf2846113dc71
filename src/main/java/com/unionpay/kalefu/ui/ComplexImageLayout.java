/*
 * Inflates the compleximage layout into itself and keeps references to its container and its main
 * and icon images for subclasses to set.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.kalefu.R;

public class ComplexImageLayout extends RelativeLayout{

    protected ImageView mainImage;
    protected ImageView iconImage;
    protected RelativeLayout root;
    protected RelativeLayout layout;
    protected int mode = 0;
    
    public ComplexImageLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);

        // With this as the parent, the inflated views attach to this layout and inflate returns
        // this layout, so root is this object.
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.compleximage, this);
        layout = (RelativeLayout) root.findViewById(R.id.layout);
        mainImage = (ImageView) root.findViewById(R.id.ivCIMain);
        iconImage = (ImageView) root.findViewById(R.id.ivCIIcon);
    }
}
