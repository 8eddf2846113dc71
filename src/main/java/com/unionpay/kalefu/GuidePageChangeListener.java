package com.unionpay.kalefu;

import android.support.v4.view.ac;

final class GuidePageChangeListener implements ac
{
    final Guide guide;
    
    GuidePageChangeListener(final Guide guide) {
        super();
        this.guide = guide;
    }
    
    /**
     * Sets dot n to pointy and the other dots to pointh. Dot n changes only if another dot exists,
     * and n must be within dots.length.
     */
    @Override
    public final void a(final int n) {
            for (int i = 0; i < this.guide.dots.length; ++i) {
                if (n != i) {
                    this.guide.dots[n].setImageResource(R.drawable.pointy);
                    if (n != i) {
                        this.guide.dots[i].setImageResource(R.drawable.pointh);
                    }
                }
            }
    }
}
