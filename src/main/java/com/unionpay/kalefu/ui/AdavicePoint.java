package com.unionpay.kalefu.ui;

/**
 * Holds a start x/y, an index and a time for its Adavice owner. None of these can change after
 * construction.
 */
final class AdavicePoint {
	final Adavice owner;
	private float startX;
	private float startY;
	private int index;
    
	private long time;

    public AdavicePoint(Adavice adavice, float fX, float fY, int i, long lTime){
        owner = adavice;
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
