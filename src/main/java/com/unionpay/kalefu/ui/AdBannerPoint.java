package com.unionpay.kalefu.ui;

/**
 * Holds a start x/y, an index and a time for its AdBanner owner. None of these can change after
 * construction.
 */
final class AdBannerPoint {
	final AdBanner owner;
	private float startX;
	private float startY;
	private int index;
    
	private long time;

    public AdBannerPoint(AdBanner adBanner, float fX, float fY, int i, long lTime){
        owner = adBanner;
        this.startX = fX;
        this.startY = fY;
        this.index = i;
        this.time = lTime;
    }

    public final float getStartX() {
        return this.startX;
    }
    
    public final float getStartY() {
        return this.startY;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final long getTime() {
        return this.time;
    }
}
