/*
 * Any click hides the given ConfirmView with GONE, so it also stops taking layout space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class HideOnClickListener implements View.OnClickListener {
    final ConfirmView target;

    HideOnClickListener(ConfirmView view) {
        this.target = view;
    }

    @Override
    public final void onClick(View v) {
        target.setVisibility(View.GONE);
    }
}
