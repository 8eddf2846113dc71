/*
 * Drag-and-drop paged grid of features that can be added, backed by a ProjectAddAdapter that gets
 * this grid twice plus the context.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

/**
 * 功能自定义列表
 *
 */
public class HPZakerAddProject extends PagedDragDropGrid{
	public static char indexKey[] = "MAIN_INDEX_KEY".toCharArray();
	public ProjectAddAdapter adapter = null;

	public HPZakerAddProject(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ProjectAddAdapter(this,context, this);
		super.setAdapter(adapter);
		super.setClickable(true);
		super.setLongClickable(true);
	}
}
