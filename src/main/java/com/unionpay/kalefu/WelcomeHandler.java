package com.unionpay.kalefu;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {
    final WelcomeActivity activity;
    WelcomeHandler(final WelcomeActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        // Every message ends up in loadEntryConfig, whatever its what code. The message content is
        // ignored.
        WelcomeActivity.loadEntryConfig();
    }
}
