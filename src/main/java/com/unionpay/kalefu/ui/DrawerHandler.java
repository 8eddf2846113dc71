/*
 * Runs the drawer's doAnimation step on this handler's thread whenever message code 1000 arrives;
 * any other message code is ignored.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler{
	
	final MultiDirectionSlidingDrawer drawer;

	DrawerHandler(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			this.drawer.doAnimation();
			break;
		}
	}

}
