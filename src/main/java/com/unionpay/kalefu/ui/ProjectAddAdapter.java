package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.MenuEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加功能：列出不在主界面上的功能，点击一个就把它放回主界面（添加按钮之前）并保存顺序。
 */
public final class ProjectAddAdapter implements PagedDragDropGridAdapter, View.OnClickListener {

	final HPZakerAddProject owner;
	private final Context context;
	private final HPZakerAddProject grid;
	private final List<MenuEntry> entries = new ArrayList<MenuEntry>();

	public ProjectAddAdapter(HPZakerAddProject owner, Context context, HPZakerAddProject grid) {
		this.owner = owner;
		this.context = context;
		this.grid = grid;
		refresh();
	}

	public final void refresh() {
		entries.clear();
		for (MenuEntry entry : HPZaker.projects) {
			if (!HPZaker.orderedIds.contains("" + entry.id)) {
				entries.add(entry);
			}
		}
	}

	@Override
	public int itemCount() {
		return entries.size();
	}

	@Override
	public View view(int index) {
		MenuEntry entry = entries.get(index);
		View tile = LayoutInflater.from(context).inflate(R.layout.zaker_item, grid, false);
		ImageLoaderHelper.getInstance().loadImageWithFlag((ImageView) tile.findViewById(R.id.ivZakerImage),
				entry.icon, entry.iconPath, true);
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

	@Override
	public void moveItem(int from, int to) {
		entries.add(to, entries.remove(from));
	}

	// 添加功能里的格子不去掉
	@Override
	public void deleteItem(int index) {
	}

	@Override
	public void onClick(View v) {
		MenuEntry entry = (MenuEntry) v.getTag();
		// 添加按钮是HPZaker.projects的最后一项
		int at = HPZaker.orderedIds.indexOf("" + (HPZaker.projects.size() - 1));
		HPZaker.orderedIds.add(at < 0 ? HPZaker.orderedIds.size() : at, "" + entry.id);
		ClientEngine.getInstance().persistValue(new String(HPZakerAddProject.indexKey),
				TextUtils.join(",", HPZaker.orderedIds));
		refresh();
		grid.notifyDataSetChanged();
		HPZaker zaker = (HPZaker) grid.getRootView().findViewById(R.id.hpZaker);
		if (zaker != null) {
			zaker.reloadGrid();
		}
	}
}
