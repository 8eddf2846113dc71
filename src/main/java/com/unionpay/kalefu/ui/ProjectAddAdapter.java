/*
 * Adapter for the add-project grid; it lists every entry of HPZaker.projects whose id is not in
 * HPZaker.orderedIds. A click inserts that id into orderedIds and saves the comma-joined order
 * under HPZakerAddProject.indexKey. It then recomputes this list and asks the main grid to reload.
 * Moves only reorder the local list and deletes do nothing, so neither is saved.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.MenuEntry;

/**
 * 添加功能：列出不在主界面上的功能，点击一个就把它放回主界面（添加按钮之前）并保存顺序。
 */
public final class ProjectAddAdapter extends MenuTileAdapter {

	final HPZakerAddProject owner;
	private final HPZakerAddProject grid;

	public ProjectAddAdapter(HPZakerAddProject owner, Context context, HPZakerAddProject grid) {
		super(context, grid);
		this.owner = owner;
		this.grid = grid;
		refresh();
	}

	public final void refresh() {
		entries.clear();
		for (MenuEntry entry : HPZaker.projects) {
			// Compared as text because orderedIds holds strings: entry 4 matches "4".
			if (!HPZaker.orderedIds.contains("" + entry.id)) {
				entries.add(entry);
			}
		}
	}

	@Override
	public View view(int index) {
		MenuEntry entry = entries.get(index);
		return tile(entry, entry.icon, entry.iconPath);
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
		// Inserting at the add button's index puts the new id just before it. With order 0,3,7
		// where 7 is the add button, adding 2 gives 0,3,2,7; if the button is absent, the id goes
		// at the end.
		HPZaker.orderedIds.add(at < 0 ? HPZaker.orderedIds.size() : at, "" + entry.id);
		ClientEngine.getInstance().persistValue(new String(HPZakerAddProject.indexKey),
				TextUtils.join(",", HPZaker.orderedIds));
		// Recomputing drops the entry that was just added from this grid.
		refresh();
		grid.notifyDataSetChanged();
		HPZaker zaker = (HPZaker) grid.getRootView().findViewById(R.id.hpZaker);
		// The main grid may not be in this window; a null lookup skips the reload.
		if (zaker != null) {
			zaker.reloadGrid();
		}
	}
}
