// Stand-in for the pay plugin's entry point (UPNoCardActivity calls a_2.a); not the real plugin.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * 支付控件替身：默认未安装（返回-1）；测试调用install后视为已安装，
 * 把测试给出的结果（success/fail/cancel）以"pay_result"交回调用页面的onActivityResult。
 */
public final class a_2 {

	// 支付控件结果的请求码
	public static final int REQUEST_CODE = 10;

	// 已安装时交回的支付结果，为null表示未安装
	private static String payResult = null;

	public static void install(String result) {
		payResult = result;
	}

	public static void uninstall() {
		payResult = null;
	}

	/**
	 * 启动支付：未安装返回-1；已安装返回0，随后在界面线程把结果交回activity
	 */
	public static int a(final Activity activity, String tn, String mode) {
		if (payResult == null) {
			return -1;
		}
		final Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		// Ignores tn and mode and shows no payment screen, unlike the real plugin; the preset
		// result goes straight to onActivityResult.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return 0;
	}
}
