/*
 * Unzips the given stream with ThemeUtils.unzipFromStream and reports MSG_EXTRACTED or
 * MSG_EXTRACT_FAILED to the button's handler, which then applies the skin or dismisses the loading
 * indicator.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.InputStream;

final class ThemeExtractTask implements Runnable {
	final MenuLeftThemeButton button;
	final InputStream stream;
	final String name;

	ThemeExtractTask(MenuLeftThemeButton button, InputStream stream, String name) {
		this.button = button;
		this.stream = stream;
		this.name = name;
	}

    @Override
    public final void run() {
        if (ThemeUtils.unzipFromStream(this.button.context, this.stream)) {
            this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_EXTRACTED);
        } else {
        	
            this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_EXTRACT_FAILED);
        }
    }
}
