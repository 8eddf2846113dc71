package com.unionpay.kalefu;

import android.content.DialogInterface;

final class UPNoCardRetryListener implements DialogInterface.OnClickListener {
    final UPNoCardActivity activity;

    UPNoCardRetryListener(final UPNoCardActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // 安装支付控件
        UPNoCardActivity.installPayPlugin(this.activity);
    }
}
