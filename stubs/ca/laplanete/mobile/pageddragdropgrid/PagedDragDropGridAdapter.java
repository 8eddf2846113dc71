/*
 * Stand-in for the adapter of the PagedDragDropGrid library; not the real library.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

/**
 * 格子的数据：格子个数、第index个格子的视图、每页的列数和行数；拖动把from处的格子挪到to处，
 * 拖到格子上方松手去掉index处的格子（adapter可以不去掉）
 */
public interface PagedDragDropGridAdapter {

	int itemCount();

	View view(int index);

	int columnCount();

	int rowCount();

	void moveItem(int from, int to);

	void deleteItem(int index);
}
