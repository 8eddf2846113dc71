package com.unionpay.kalefu.ui;

import android.view.View;

final class HideImageRunnable
    implements Runnable
{
    final AutoGoneImageView view;
    
    HideImageRunnable(AutoGoneImageView autogoneimageview)
    {
        view = autogoneimageview;
    }
    
    /**
     * Hides the view with GONE, so it also takes no layout space.
     */
    public final void run()
    {
        view.setVisibility(View.GONE);
    }
}
