/*
 * Shows the phone and remark inputs while the SlipButton is on, and hides them with GONE when it
 * is off so they take no space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class PhoneVisibilityListener implements SlipButton.OnToggleListener {
    final CreaditCardIsNeedPhone phone;

    PhoneVisibilityListener(CreaditCardIsNeedPhone phone) {
        this.phone = phone;
    }

    @Override
    public final void onToggle(boolean on) {
        if (!on) {
            phone.phoneInput.setVisibility(View.GONE);
            phone.remarkInput.setVisibility(View.GONE);
            return;
        }
        phone.phoneInput.setVisibility(View.VISIBLE);
        phone.remarkInput.setVisibility(View.VISIBLE);
    }
}
