/*
 * Callbacks that HpApplication sends to each registered listener when the skin changes or the
 * cartoon theme is added.
 */
package com.unionpay.kalefu.listener;

/**
 * 皮肤切换的监听
 */
public interface SkinListener {

	void onSkinChanged(String skinDirName);

	// 加入卡通（kitty）主题
	void addKittyTheme();
}
