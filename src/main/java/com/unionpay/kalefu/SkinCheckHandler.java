package com.unionpay.kalefu;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

/**
 * Handles the skin-switch message posted by KtCheckTask, ignoring its content. It records the
 * current skin under lastSkin if none is saved, then applies skin_kt/ and refreshes the top page
 * when that skin was unpacked successfully.
 */
final class SkinCheckHandler extends Handler {
    final SwiperCardPasswordActivity activity;

    SkinCheckHandler(final SwiperCardPasswordActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public final void handleMessage(final Message message) {
        final String value = (String)ClientEngine.getInstance().restoreValue("lastSkin");
        // Only the first switch saves lastSkin, so repeated messages keep the skin that was active
        // before the first switch.
        if (value == null || "".equals(value)) {
            ClientEngine.getInstance().persistValue("lastSkin", ThemeUtils.getCurrentSkinKey(this.activity.getApplicationContext()));
        }
        if (ThemeUtils.isKtSkinSuccess(this.activity.getApplicationContext())) {
            ThemeUtils.applySkin(ClientEngine.getInstance().getActivity(), "skin_kt/");
            ClientEngine.getInstance().getTopPage().refresh();
        }
        else {
        	DebugLog.log("Test", "解压kt失败");
        	// 卡通皮肤尚未解压：主题格子加入卡通主题，解压后换上（ThemeAutoClickTask）
        	final Application application = this.activity.getApplication();
        	if (application instanceof HpApplication) {
        		((HpApplication) application).addKittyTheme();
        	}
        }
    }
}
