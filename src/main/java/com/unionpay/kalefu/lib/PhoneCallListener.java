package com.unionpay.kalefu.lib;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallListener extends PhoneStateListener {

    final CSwiperCallStateService service;

    PhoneCallListener(CSwiperCallStateService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // Ringing sends the broadcast that stops the reader; back to idle (the call over), a swipe
        // that the call stopped starts again. Off-hook and the incoming number are ignored.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            service.log("Incoming CALL!!!");
            Intent intent = new Intent(CSwiperCallStateService.getIncomingCallAction());
            service.sendBroadcast(intent);
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            SwiperManager.resumeAfterCall();
        }
    }
}
