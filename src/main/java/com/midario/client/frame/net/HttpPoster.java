/*
 * Starts a RequestTask for the activity, URL and parameters and returns as soon as execute is
 * called.
 */
package com.midario.client.frame.net;

import com.midario.client.frame.BaseActivity;

import java.util.Hashtable;

/**
 * 页面表单请求：异步POST，结果交给页面的onResponse
 */
public final class HttpPoster {

	public static void post(BaseActivity activity, String url, Hashtable<String, String> params) {
		new RequestTask(activity, url, params).execute();
	}
}
