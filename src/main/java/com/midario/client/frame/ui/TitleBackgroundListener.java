/*
 * Called by BaseActivity.onResume with the page's title background, which may be null.
 */
package com.midario.client.frame.ui;

/**
 * 页面显示时按页面的标题背景（皮肤内路径，可为空）设置标题栏
 */
public interface TitleBackgroundListener {

	void setTitleBg(Object skinKey);
}
