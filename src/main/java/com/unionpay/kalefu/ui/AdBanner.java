/*
 * A single static field shared across the app; it stays -1 until a banner height is stored.
 */
package com.unionpay.kalefu.ui;

/**
 * 主界面顶部的广告位：adHeight为广告的高度（像素），没有广告时为-1
 */
public final class AdBanner {

	public static int adHeight = -1;
}
