/*
 * Chrome client for the shop page that grants geolocation to any origin that asks for it.
 */
package com.unionpay.kalefu.ui;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/** 商城网页：允许网页定位 */
final class ShopChromeClient extends WebChromeClient {

	final HPWebView owner;

	ShopChromeClient(HPWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Arguments are the origin, allow = true and retain = false, so the grant is not kept.
		callback.invoke(origin, true, false);
	}
}
