/*
 * Delivers a callback to the owning engine's activity through onDataReceived, skipping it when
 * there is no callback or when the activity is gone or finishing.
 */
package com.midario.client.frame;

import lib.script.core.data.DataCallback;

final class NotifyTask implements Runnable {

	// 引用
	final ClientEngine owner;
	
	// 回调函数
	private final DataCallback callback;
	
	/**
	 * 构造器
	 * @param owner
	 * @param callback
	 */
	NotifyTask(ClientEngine owner, DataCallback callback) {
		super();
		this.owner = owner;
		this.callback = callback;
	}

	// 执行
	public final void run() {
		if (this.callback==null) return;
		// 页面已关闭（欢迎页上按了返回键）时不再通知
		if (this.owner.activity == null || this.owner.activity.isFinishing()) return;
		
		// 发通知
		this.owner.activity.onDataReceived(callback);
	}
	
}
