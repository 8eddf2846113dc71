/*
 * Builds the app's server addresses from the server_url string resource when the activity is
 * created and keeps them in static fields that other code reads; it also offers a one-button
 * dialog. The fields stay null until an instance of this class or a subclass has run onCreate.
 */
package com.unionpay.kalefu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.unionpay.kalefu.ui.CustomDialogBuilder;

/**
 * 服务器地址与页面的公共对话框。所有地址都由字符串资源server_url得出。
 */
public class HPNativeInfo extends SlidingPanelActivity {

	// 应用服务器（checkUpCsn.do、swiperLogin.do）
	public static String serverUrl = null;
	// 无卡支付的交易流水号
	public static String updateUrl = null;
	// 刷卡交易（cupMobile报文）
	public static String transUrl = null;
	// 缴费（jiaofei?query、jiaofei?pay）
	public static String baseUrl = null;
	// 商城的刷卡支付页
	public static String swipingPayUrl = null;
	// 商城首页
	public static String shopUrl = null;
	// 帮助页，路径中的klf换成版本目录
	public static String helpUrl = null;

	public static char[] ksn = null;

	// 引擎的应用服务器地址
	String serviceAddress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each path is appended to server_url as it is, with no separator inserted, so server_url
		// has to end with the separator these paths need.
		serviceAddress = getString(R.string.server_url);
		serverUrl = serviceAddress;
		baseUrl = serviceAddress;
		updateUrl = serviceAddress + "getTn.do";
		transUrl = serviceAddress + "cupMobile.do";
		swipingPayUrl = serviceAddress + "mall/swipingPay.do";
		shopUrl = serviceAddress + "mall/index.do";
		helpUrl = serviceAddress + "help/klf/index.html";
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public void showConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		// Builds and shows the dialog at once; the only button is labelled from btn_positive and
		// runs listener.
		new CustomDialogBuilder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.btn_positive, listener).create().show();
	}
}
