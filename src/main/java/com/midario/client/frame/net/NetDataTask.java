/*
 * Worker body for one NetData request: it builds a RequestHandler from the owner's parameters,
 * stores its result, then calls processResult, which needs request to be set already.
 */
package com.midario.client.frame.net;

final class NetDataTask implements Runnable {

	// 引用
	final NetData owner;

	// URL
	private final String url;

	// 构造器
	public NetDataTask(NetData owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	// 执行(重写)
	public final void run() {

		// 创建请求处理器
		this.owner.request = new RequestHandler(this.url,
				this.owner.params);

		// 执行处理，等待结果
		this.owner.result = this.owner.request.execute();

		// 处理执行结果
		this.owner.processResult();
	}
}
