/*
 * Runs one APDU exchange as a Runnable. The hex command goes to the reader only when the reader
 * exists and is idle; otherwise one specific command triggers ignoreEvent instead. Any exception
 * is swallowed.
 */
package com.unionpay.kalefu.lib;

import com.bbpos.cswiper.CSwiperController;

final class ApduSender implements Runnable {
    final SwiperManager session;
    final String apdu;

    ApduSender(SwiperManager manager, String value) {
        this.session = manager;
        this.apdu = value;
    }

    @Override
    public final void run() {
        try {
            if (this.session.cswiper != null && this.session.cswiper.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_IDLE) {
                this.session.cswiper.exchangeAPDU(this.apdu);
            } else if (this.apdu.equals("00b082000a")) {
                SwiperManager.ignoreEvent();
            }
        } catch (Exception e) {
        }
    }
}
