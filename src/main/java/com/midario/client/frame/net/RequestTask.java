/*
 * Runs a RequestHandler off the UI thread as an AsyncTask. Back on the UI thread, it passes the
 * URL, the result table, the progress flag and whether the reply was marked data/binary (content
 * type 2) to the activity's loadPage. The content type is read from the handler before the handler
 * reference is cleared.
 */
package com.midario.client.frame.net;

import android.os.AsyncTask;

import com.midario.client.frame.BaseActivity;

import java.util.Hashtable;

final class RequestTask extends AsyncTask {
	// URL
	String url;

	// 参数
	Hashtable<String, String> params;

	// 显示进度指示器
	boolean showProgress = true;

	// activity
	BaseActivity activity;

	// 请求处理器
	RequestHandler handler = null;

	/**
	 * 构造器
	 * @param activity
	 * @param url
	 * @param params
	 */
	public RequestTask(BaseActivity activity, String url,
			Hashtable<String, String> params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
		this.showProgress = true;
	}

	// 异步执行体
	@Override
	protected final Object doInBackground(Object... arguments) {
		// 构造请求处理器
		this.handler = new RequestHandler(this.url, this.params);
		// 执行请求
		return this.handler.execute();
	}

	// 执行请求，得到结果
	@Override
	protected final void onPostExecute(Object result) {
		// 结果转型
		Hashtable<String, Object> resultData = (Hashtable<String, Object>) result;
		// 加载页面
		this.activity.loadPage(this.url, resultData, this.showProgress,
				this.handler.getContentType() == 2);

		// 释放资源
		this.handler = null;

		// 调用父类
		super.onPostExecute(resultData);
	}
	
}
