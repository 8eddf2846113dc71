package com.unionpay.kalefu.ui;

import android.content.Context;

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
    	Context context = this.button.context;
    	InputStream raw = this.stream;
    	String zipFileName = this.name;
        if (ThemeUtils.unzipFromStream(context, raw)) {
            this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_EXTRACTED);
        } else {
        	
            this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_EXTRACT_FAILED);
        }
    }
}
