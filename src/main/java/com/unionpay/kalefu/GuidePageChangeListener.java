/*
 * Updates Guide's page-indicator dots when the ViewPager selects a page; scroll events are
 * ignored.
 */
package com.unionpay.kalefu;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener
{
    final Guide guide;
    
    GuidePageChangeListener(final Guide guide) {
        super();
        this.guide = guide;
    }
    
    @Override
    public final void onPageSelected(final int n) {
            // For each index i other than n, dot n is set to pointy and dot i to pointh; with 3
            // dots and n = 1, dot 1 ends pointy and dots 0 and 2 pointh. With one dot nothing is
            // set.
            for (int i = 0; i < this.guide.dots.length; ++i) {
                if (n != i) {
                    this.guide.dots[n].setImageResource(R.drawable.pointy);
                    this.guide.dots[i].setImageResource(R.drawable.pointh);
                }
            }
    }

    @Override
    public final void onPageScrolled(final int n, final float offset, final int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }
}
