package com.unionpay.kalefu;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

/**
 * Runnable that unpacks the skin_jy.zip asset into skin, saves skin/skin_jy/ as the skin key and
 * records success; any exception records failure instead.
 */
final class SkinUnzipTask implements Runnable
{
    final WelcomeActivity activity;
    
    SkinUnzipTask(final WelcomeActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public final void run() {
        try {
            ThemeUtils.unzipAsset(this.activity, "skin_jy.zip", "skin");
            ThemeUtils.saveSkinKey(this.activity, "skin/skin_jy/");
            ThemeUtils.saveSkinSuccess(this.activity, true);
            // Message 1000 goes out on both paths, so the activity's handler hears back whether or
            // not the unzip worked.
            this.activity.handler.sendEmptyMessage(1000);
        }
        catch (Exception ex) {
            // A failure in saveSkinKey after a good unzip also lands here and is recorded as
            // failure.
            ThemeUtils.saveSkinSuccess(this.activity, false);
            this.activity.handler.sendEmptyMessage(1000);
        }
    }
}
