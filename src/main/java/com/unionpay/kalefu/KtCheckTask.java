/*
 * Runnable that reads the isKt flag saved in RmsStore and, when it is "1", shows the floating view
 * as activated and posts message 0 to the activity's handler. SwiperOpenSuccessTask writes "1" for
 * pattern KT01 and "0" otherwise.
 */
package com.unionpay.kalefu;

import android.app.Application;

import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.store.RmsStore;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import com.unionpay.kalefu.widget.FloatingView;

final class KtCheckTask implements Runnable
{
    final SwiperCardPasswordActivity activity;
    
    KtCheckTask(final SwiperCardPasswordActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public final void run() {
        final Application application = this.activity.getApplication();
        // Nothing happens unless the application is an HpApplication with a floating view.
        if (application instanceof HpApplication) {
            final FloatingView floatingView = ((HpApplication)application).getFloatingView();
            if (floatingView != null) {
                final String value = (String) RmsStore.getInstance().store.get("isKt");
                // Set before the value test, so the check counts as done even when isKt is "0" or
                // absent.
                ThemeUtils.skinChecked = true;
				DebugLog.log("MainMenu", "isKt====" + value);
                // Comparing from the constant keeps a missing key, read as null, on the false
                // path.
                if ("1".equals(value)) {
                    floatingView.showActivated();
                    // 换上卡通皮肤（SkinCheckHandler）
                    this.activity.handler.sendEmptyMessage(0);
                }
            }
        }
    }
}
