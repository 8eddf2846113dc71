/*
 * Wraps a callback and its argument array as a Runnable that hands both to the RmsStore singleton
 * for invocation, and does nothing when the callback is null.
 */
package com.midario.client.frame;

import com.midario.client.frame.store.RmsStore;

import lib.script.core.data.DataCallback;

final class DispatchTask  implements Runnable  {

	// 回调函数
	private final DataCallback callback;
	
	// 参数数组
	private final Object[] args;
	
	// 构造器
	DispatchTask(DataCallback callback, Object[] args) {
		super();
		this.callback = callback;
		this.args = args;
	}
	
	// 执行
	public final void run() {
		// 执行回调函数
		if (callback != null) {
			RmsStore.getInstance().invokeCallback(callback, args);
		}
	}
	
}
