/*
 * Shared base for the two paged drag-and-drop grid adapters. It holds the entries list that
 * subclasses fill, reports its size as the item count and fixes each page at 3 columns by 4 rows.
 * tile() inflates one tile, loads its image, sets the title, stores the entry as the view's tag
 * and makes this adapter its click listener. Subclasses then read the entry back from the clicked
 * view in onClick.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.MenuEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面格子与添加功能格子共用：列出的功能、每页3列4行、功能格子（图片与标题，点击交给适配器）
 */
abstract class MenuTileAdapter implements PagedDragDropGridAdapter, View.OnClickListener {

	private final Context context;
	private final ViewGroup parent;
	/**
	 * Filled and reordered by subclasses; itemCount reads its size, so it must stay in step with
	 * what view(index) serves.
	 */
	final List<MenuEntry> entries = new ArrayList<MenuEntry>();

	MenuTileAdapter(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;
	}

	@Override
	public int itemCount() {
		return entries.size();
	}

	final View tile(MenuEntry entry, int img, String imgPath) {
		// Inflated with attachToRoot false, so the grid places the tile itself.
		View tile = LayoutInflater.from(context).inflate(R.layout.zaker_item, parent, false);
		ImageLoaderHelper.getInstance().loadImageWithFlag((ImageView) tile.findViewById(R.id.ivZakerImage),
				img, imgPath, true);
		((TextView) tile.findViewById(R.id.tvZakerTitle)).setText(entry.title);
		tile.setTag(entry);
		tile.setOnClickListener(this);
		return tile;
	}

	@Override
	public int columnCount() {
		return 3;
	}

	@Override
	public int rowCount() {
		return 4;
	}
}
