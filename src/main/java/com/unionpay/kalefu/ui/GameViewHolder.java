/*
 * Caches a game row's name view so GameListAdapter can rebind recycled rows without looking it up
 * again.
 */
package com.unionpay.kalefu.ui;

import android.widget.TextView;

public final class GameViewHolder {
	public TextView nameView;
	final GameListAdapter owner;
	public GameViewHolder(GameListAdapter gla)
    {
		owner = gla;nameView = null;
    }
}
