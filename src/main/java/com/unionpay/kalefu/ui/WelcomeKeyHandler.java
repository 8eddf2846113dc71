/*
 * Declares a single key-down callback that returns a boolean result.
 */
package com.unionpay.kalefu.ui;

import android.view.KeyEvent;

/**
 * 欢迎页的按键监听
 */
public interface WelcomeKeyHandler {

	boolean onKeyDown(int keyCode, KeyEvent event);
}
