/*
 * Adapter for the main grid; its entries mirror HPZaker.orderedIds, and each id is an index into
 * HPZaker.projects. Moves and deletions change entries and orderedIds together at the same
 * positions. After each one the order is saved as a comma-joined string under HPZaker.indexKey. A
 * deletion also refreshes the add-project grid, so the removed entry appears there. A click on the
 * add button opens the flipper's right view; any other click calls the script's toFunctionPage
 * with the entry's page.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.MenuEntry;

/**
 * 主界面格子：按HPZaker.orderedIds的顺序列出功能。点击由程序的toFunctionPage打开功能页面，
 * 添加按钮打开右侧的添加功能；拖动后的顺序存在MAIN_INDEX_KEY下，拖到上方去掉的功能回到添加功能里。
 */
public final class ProjectAdapter extends MenuTileAdapter {

	private final HPZaker grid;

	public ProjectAdapter(Context context, HPZaker grid) {
		super(context, grid);
		this.grid = grid;
		refresh();
	}

	// 按记录的顺序重新取功能（功能编号即它在HPZaker.projects中的位置）
	public final void refresh() {
		entries.clear();
		for (String id : HPZaker.orderedIds) {
			// Every id must be a numeric string naming a valid index into projects; otherwise
			// parseInt or get throws.
			entries.add(HPZaker.projects.get(Integer.parseInt(id)));
		}
	}

	@Override
	public View view(int index) {
		MenuEntry entry = entries.get(index);
		View tile = tile(entry, entry.img, entry.imgPath);
		((TextView) tile.findViewById(R.id.tvZakerSub)).setText(entry.sub);
		return tile;
	}

	@Override
	public void moveItem(int from, int to) {
		// Both lists move the same way, so entries[i] keeps matching orderedIds[i].
		entries.add(to, entries.remove(from));
		HPZaker.orderedIds.add(to, HPZaker.orderedIds.remove(from));
		// Saved after every move: ids 0, 5 and 2 in that order are stored as "0,5,2".
		ClientEngine.getInstance().persistValue(new String(HPZaker.indexKey),
				TextUtils.join(",", HPZaker.orderedIds));
	}

	@Override
	public void deleteItem(int index) {
		// 添加按钮不能去掉
		if ("btnAddProjcet".equals(entries.get(index).page)) {
			return;
		}
		// Removed from both lists at the same index to keep them aligned.
		entries.remove(index);
		HPZaker.orderedIds.remove(index);
		ClientEngine.getInstance().persistValue(new String(HPZaker.indexKey),
				TextUtils.join(",", HPZaker.orderedIds));
		// Found through the root view, so both grids must share a window, and that id must be an
		// HPZakerAddProject for the cast.
		HPZakerAddProject add = (HPZakerAddProject) grid.getRootView().findViewById(R.id.hpZakerAdd);
		add.adapter.refresh();
		add.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		MenuEntry entry = (MenuEntry) v.getTag();
		if ("btnAddProjcet".equals(entry.page)) {
			((FlipperLayout) grid.getRootView().findViewById(R.id.flipper)).openRightView();
		} else {
			RmsStore.getInstance().invoke("toFunctionPage", new Object[] { entry.page });
		}
	}
}
