/*
 * Holds one menu entry. Every field is public and final and is set only by the constructor, so an
 * entry cannot change after it is built.
 */
package com.unionpay.kalefu.pojo;

/**
 * 主界面的一个功能：编号、图片、标题、副标题、程序打开的页面、图标，以及皮肤包里的图片和图标路径
 */
public final class MenuEntry {
	public final int id;
	public final int img;
	public final String title;
	public final String sub;
	public final String page;
	public final int icon;
	public final String imgPath;
	public final String iconPath;

	public MenuEntry(int id, int img, String title, String sub, String page, int icon, String imgPath,
			String iconPath) {
		this.id = id;
		this.img = img;
		this.title = title;
		this.sub = sub;
		this.page = page;
		this.icon = icon;
		this.imgPath = imgPath;
		this.iconPath = iconPath;
	}
}
