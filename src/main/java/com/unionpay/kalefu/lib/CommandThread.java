/*
 * Dispatches one session command off the calling thread, chosen by the type given at construction.
 * Type 8 sends the session commands with the timestamp, masked card number and payload, and every
 * other type becomes a pay request carrying the payload and amount record.
 */
package com.unionpay.kalefu.lib;

import com.unionpay.kalefu.SwiperController;
import com.unionpay.kalefu.pojo.AmountRecord;

final class CommandThread extends Thread {
    final String payload;
    final SwiperManager session;
    final int type;
    final AmountRecord params;

    CommandThread(SwiperManager manager, int type, String text, AmountRecord amountRecord) {
        this.session = manager;
        this.type = type;
        this.payload = text;
        this.params = amountRecord;
    }

    @Override
    public final void run() {
        if (this.type == 8) {
            String time = String.valueOf(this.session.timestamp);
            String pan = String.valueOf(SwiperManager.maskedPan);
            String.valueOf(this.session.encTrack2);
            String.valueOf(SwiperController.csn);
            if (this.session.optionalData != null) {
                String.valueOf(this.session.optionalData);
            }
            SwiperManager.sendSessionCommands(this.session, time, pan, this.payload);
        } else {
            this.session.sendPayRequest(this.type, this.payload, this.params);
        }
    }
}
