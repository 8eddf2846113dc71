/*
 * Per-page record held by BaseActivity: the name (page id or class name), the script's description
 * (null for pages opened without an id), the content view set in onCreate, and the title
 * background read in onResume. The static listeners are shared by all pages.
 */
package com.midario.client.frame.ui;

import android.view.View;

import java.util.Vector;

import lib.script.core.data.JsonValue;

/**
 * 一个页面的状态：编号、描述、内容视图、已注册的控件
 */
public final class PageState {

	// 换肤监听
	public static SkinChangeListener skinChangeListener = null;

	public interface SkinChangeListener {
		void onSkinChanged(View contentView);
	}

	// 页面显示时设置标题栏（主界面注册）
	public static TitleBackgroundListener titleBackgroundListener = null;

	private final String name;

	// 程序给出的页面描述
	public final JsonValue desc;

	private View contentView = null;

	private Object titleBackground = null;

	// 注册的控件
	public final Vector<View> views = new Vector<View>();

	public PageState(String name, JsonValue desc) {
		this.name = name;
		this.desc = desc;
	}

	public String getName() {
		return this.name;
	}

	public View getContentView() {
		return this.contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public Object getTitleBackground() {
		return this.titleBackground;
	}

	public void registerView(View view) {
		this.views.add(view);
	}

	// 重绘
	public void refresh() {
		// Does nothing until onCreate has set the content view.
		if (this.contentView != null) {
			this.contentView.invalidate();
		}
	}
}
