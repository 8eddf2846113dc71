/*
 * Implemented by views that redraw themselves through refreshSkin when the skin changes.
 */
package com.unionpay.kalefu.skin;

/**
 * 随皮肤重绘的视图
 */
public interface Skinnable {

	void refreshSkin();
}
