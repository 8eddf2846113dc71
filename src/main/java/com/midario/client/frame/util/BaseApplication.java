/*
 * Holds the last known latitude and longitude; -1 means no location yet.
 */
package com.midario.client.frame.util;

import android.app.Application;

/**
 * 应用基类：用户位置（未定位时为-1）
 */
public class BaseApplication extends Application {

	public double latitude = -1;

	public double longitude = -1;
}
