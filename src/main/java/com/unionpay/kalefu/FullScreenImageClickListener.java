/*
 * Click listener that calls close on the ShowFullScreenImage screen for any click of the view it
 * is set on.
 */
package com.unionpay.kalefu;

import android.view.View;

final class FullScreenImageClickListener implements View.OnClickListener
{
    final ShowFullScreenImage screen;
    
    FullScreenImageClickListener(final ShowFullScreenImage screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void onClick(final View view) {
        this.screen.close();

    }
}
