/*
 * Listens for the incoming-call broadcast and, if the reader is busy, stops it and records on the
 * session that the stop came from a call. A reader that is already idle is left alone, and an
 * IllegalStateException from the reader is ignored.
 */
package com.unionpay.kalefu.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bbpos.cswiper.CSwiperController;

final class StopReceiver extends BroadcastReceiver {
    final SwiperManager session;

    private StopReceiver(SwiperManager manager) {
        this.session = manager;
    }

    StopReceiver(SwiperManager manager, byte unused) {
        this(manager);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CSwiperCallStateService.getIncomingCallAction())) {
            try {
                if (this.session.cswiper.getCSwiperState() != CSwiperController.CSwiperControllerState.STATE_IDLE) {
                    this.session.cswiper.stopCSwiper();
                    this.session.stoppedByCall = true;
                }
            } catch (IllegalStateException e) {
            }
        }
    }
}
