package com.unionpay.kalefu.ui;

final class HideImageRunnable
    implements Runnable
{
    final AutoGoneImageView view;
    
    HideImageRunnable(AutoGoneImageView autogoneimageview)
    {
        view = autogoneimageview;
    }
    
    /**
     * 8 is View.GONE, so the view is hidden and takes no layout space.
     */
    public final void run()
    {
        view.setVisibility(8);
    }
}
