/*
 * Runs a callback with its arguments on its own thread through the RmsStore singleton and logs any
 * Throwable instead of letting it escape. It then drops both references so they can be collected
 * even while the thread object is still held.
 */
package com.midario.client.frame;

import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.store.RmsStore;

import lib.script.core.data.DataCallback;

final class DispatchThread extends Thread {

	// 回调函数
	private DataCallback callback;

	// 参数数组
	private Object[] args;

	/**
	 * 构造器
	 * 
	 * @param callback
	 * @param args
	 */
	public DispatchThread(DataCallback callback, Object[] args) {
		super();
		this.callback = callback;
		this.args = args;
	}

	// (重写)执行方法
	public final void run() {

		// 尝试执行
		try {
			// 执行回调函数
			if (this.callback != null) {
				RmsStore.getInstance().invokeCallback(this.callback, this.args);
			}
		} catch (Throwable e) {
			DebugLog.error("DispatchThread", String.valueOf(e));
		}

		// 释放资源
		this.callback = null;
		this.args = null;
	}
}
