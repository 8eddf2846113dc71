/*
 * Serves Guide's pageViews list to a ViewPager, one prebuilt view per page, adding each view to
 * the pager when its page is created and removing it when the page is destroyed.
 */
package com.unionpay.kalefu;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter
{
    final Guide guide;

    /**
     * Captured once at construction; views added to pageViews later are not paged to unless this
     * count is updated.
     */
    public int pageCount;

    GuidePagerAdapter(final Guide guide) {
        super();
        this.guide = guide;
        this.pageCount = guide.pageViews.size();
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }
    
    @Override
    public final int getItemPosition(final Object o) {
        return super.getItemPosition(o);
    }
    
    @Override
    public final Object instantiateItem(final View view, final int n) {
        ((ViewPager)view).addView(this.guide.pageViews.get(n));
        return this.guide.pageViews.get(n);
    }
    
    @Override
    public final boolean isViewFromObject(final View view, final Object o) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // matches view to key.
        return view == o;
    }
    
    @Override
    public final void destroyItem(final View view, final int n, final Object o) {
        ((ViewPager)view).removeView(this.guide.pageViews.get(n));
    }
}
