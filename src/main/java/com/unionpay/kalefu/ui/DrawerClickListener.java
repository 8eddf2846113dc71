/*
 * Toggles a MultiDirectionSlidingDrawer on click, animated when its animateOnClick flag is set and
 * at once otherwise, and ignores clicks while the drawer is locked.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class DrawerClickListener implements View.OnClickListener{
	final MultiDirectionSlidingDrawer drawer;
	
	DrawerClickListener(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void onClick(View v) {
		if (!this.drawer.locked) {
			if (this.drawer.animateOnClick) {
				this.drawer.animateToggle();
			} else {
				this.drawer.toggle();
			}
		}
	}

}
