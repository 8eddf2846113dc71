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
        // Only the ringing state sends the broadcast. Idle and off-hook changes are ignored, and
        // so is the incoming number.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            service.log("Incoming CALL!!!");
            Intent intent = new Intent(CSwiperCallStateService.getIncomingCallAction());
            service.sendBroadcast(intent);
        }
    }
}
