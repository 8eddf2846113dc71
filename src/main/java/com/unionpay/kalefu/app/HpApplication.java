/*
 * Application-wide state: a name-to-activity map (MainMenu looks up "WelcomeActivity" in it), the
 * list of skins used, the skin listeners, and the cartoon floating view. It does not store the
 * current skin itself; setCurrentSkin and addKittyTheme only notify the listeners.
 */
package com.unionpay.kalefu.app;

import com.midario.client.frame.util.BaseApplication;
import com.unionpay.kalefu.listener.SkinListener;
import com.unionpay.kalefu.widget.FloatingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用：打开的页面、用过的皮肤记录（最后一项为当前皮肤）、皮肤监听、卡通浮层
 */
public class HpApplication extends BaseApplication {

	public Map<String, Object> activities = new HashMap<String, Object>();

	// 皮肤记录
	private List<String> skins = new ArrayList<String>();

	private final List<SkinListener> skinListeners = new ArrayList<SkinListener>();

	// 卡通皮肤浮层
	public FloatingView ktView = null;

	public List<String> getSkinRecords() {
		return this.skins;
	}

	/**
	 * Replaces the list by reference, so later addSkinRecords calls append to the caller's list.
	 */
	public void setSkinRecords(List<String> skins) {
		this.skins = skins;
	}

	public void addSkinRecords(String skin) {
		this.skins.add(skin);
	}

	public void addSkinListener(SkinListener listener) {
		this.skinListeners.add(listener);
	}

	// 通知皮肤已切换
	public void setCurrentSkin(String skinDirName) {
		// Iterates over a copy so that a listener may add or remove listeners during the callback
		// without a ConcurrentModificationException.
		for (SkinListener listener : new ArrayList<SkinListener>(this.skinListeners)) {
			listener.onSkinChanged(skinDirName);
		}
	}

	// 通知加入卡通主题
	public void addKittyTheme() {
		for (SkinListener listener : new ArrayList<SkinListener>(this.skinListeners)) {
			listener.addKittyTheme();
		}
	}

	public FloatingView getFloatingView() {
		return this.ktView;
	}
}
