/*
 * Handles the outcome of authorisation for one share. The no-argument a() shows a toast, a(Bundle)
 * builds the token and sends the stored text, and both exception overloads log the message under
 * the tag "Test".
 */
package com.unionpay.kalefu.ui.skin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.midario.client.frame.log.DebugLog;

/**
 * Finishes a Weibo share after authorisation; it sends through shareManager.weiboShareApi, which
 * shareViaWeiboSdk sets before authorising.
 */
final class WeiboAuthListener implements com.b.a.a.f {
	
	WeiboAuthListener(ShareManager manager, Activity activity,String shareText){
		this.activity = activity;
		this.shareManager = manager;
		this.shareText = shareText;
	}
	final ShareManager shareManager;
	final Activity activity;
	final String shareText;

	@Override
	public void a() {
		Toast.makeText(this.activity, "取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(Bundle values) {
		// access_token and expires_in become weiboToken on the shared manager, and when
		// weiboToken.a() is true the token is handed on with the activity.
		String token = values.getString("access_token");
		String expiresIn = values.getString("expires_in");
		shareManager.weiboToken = new com.b.a.a.a_2(token, expiresIn);
		if (shareManager.weiboToken.a()) {
			com.b.a.a.b.a_2.a(activity,
					shareManager.weiboToken);
		}
		// The share is sent whether or not a() returned true; request.a is the current time in
		// milliseconds as a string.
		com.a.a.a.a.q message = new com.a.a.a.a.q();
		com.a.a.a.a.k textObject = new com.a.a.a.a.k();
		textObject.g = shareText;
		message.a = textObject;
		com.a.a.a.a.j request = new com.a.a.a.a.j();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = message;
		shareManager.weiboShareApi.a(this.activity, request);
	}

	@Override
	public void a(com.b.a.a.i e) {
		DebugLog.error("Test", e.getMessage());
	}

	@Override
	public void a(com.b.a.a.j e) {
		DebugLog.error("Test", e.getMessage());
	}

}
