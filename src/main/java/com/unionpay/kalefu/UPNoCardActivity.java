/*
 * Starts a no-card payment from a transaction number and reports the outcome to a script callback.
 * The number arrives through startPay or from run, which downloads it from updateUrl. Both post it
 * to the Handler made in onCreate, so onCreate must run first. handleMessage passes the number and
 * a payMode to a_2.a and uses only its return value, offering an install prompt for 2 or -1.
 * onActivityResult maps "pay_result" to 1, 2 or 3 and sends it to the callback saved by startPay.
 */
package com.unionpay.kalefu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.midario.client.frame.ClientEngine;

import lib.script.core.data.DataCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * 银联免刷卡支付界面
 */
public class UPNoCardActivity extends SwiperController implements Handler.Callback, Runnable{
	Context context = null;
	/** 获取服务端返回参数 */
	private Handler handler = null;
	/** 调用 安全控件时 请耐心等待 */
	private ProgressDialog progressDialog = null;
	/** 支付结果回调 */
	private DataCallback callback = null;
	// 支付模式 00 或 01
	private String payMode = "01";

	/**
	 * 从assets拷贝银联支付控件并启动安装
	 */
	static void installPayPlugin(UPNoCardActivity activity) {
		// Copies the bundled APK into the cache directory. If the file exists, it makes it
		// readable with chmod 644 and launches a VIEW intent with the package-archive type; if the
		// copy fails, nothing happens.
		String cachePath = activity.getCacheDir().getAbsolutePath() + "/";
		if (copyAsset(activity.context, "UPPayPluginEx.apk", cachePath + "UPPayPluginEx.apk")) {
			String apkPath = cachePath + "UPPayPluginEx.apk";
			try {
				if (new File(apkPath).exists()) {
					try {
						// 安装程序只需读取：其他应用可读不可写
						Runtime.getRuntime().exec(new String[] { "chmod", "644", apkPath });
					} catch (IOException e) {
						// 修改权限失败时仍继续安装
					}
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				// 启动安装失败时提示用户
				Toast.makeText(activity, "无法启动银联支付控件的安装", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 拷贝assets中的文件到指定路径
	 */
	private static boolean copyAsset(Context ctx, String assetPath, String path) {

		// Streams the asset in 1 KB chunks. Any IOException is logged and turns the result into
		// false.
		boolean copied;
		try (InputStream is = ctx.getAssets().open(assetPath)) {
			File out = new File(path);
			out.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(out)) {
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				// read returns -1 at the end of the stream, which stops the loop.
				while ((byteCount = is.read(buffer)) > 0) {
					fos.write(buffer, 0, byteCount);
				}
			}
			copied = true;
		} catch (IOException e) {
			copied = false;
			e.printStackTrace();
		}
		return copied;
	}
	
	/**
	 * 开始 支持 银联 免刷卡业务
	 * @param tn 交易标识符
	 */
	public final void startPay(String tn , DataCallback dataCallback ){
		// 保存数据回调
		this.callback = dataCallback;
		
		// The callback is stored before posting so onActivityResult can report to it; the number
		// then takes the same Handler path as run's result.
		Message msg = handler.obtainMessage();
		msg.obj = tn;
		handler.sendMessage(msg);
	}
	
	
	
	@Override
	public boolean handleMessage(Message msg) {
		// A null or empty number, as run produces after a network failure, shows a retry error
		// dialog instead.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DismissDialogListener(this));
			builder.create().show();
			return false;
		}
		String tn = (String) msg.obj;
		// payMode is "00" when ClientEngine is initialized and "01" otherwise.
		if (ClientEngine.initialized) {
			payMode = "00";
		} else {
			payMode = "01";
		}
		int ret = com.unionpay.a_2.a(this, tn, payMode);
		
		// Only returns of 2 or -1 show the prompt: "确定" sits on the negative button with the retry
		// listener and "取消" on the positive one.
		if (ret == 2 || ret == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			builder.setNegativeButton("确定", new UPNoCardRetryListener(this));
			builder.setPositiveButton("取消", new UPNoCardDismissListener(this));
			builder.create().show();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without data or a "pay_result" value, nothing is reported to the callback.
		if (data == null) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		if (null == payResult) {
			return;
		}
		int rc;
		String result = "";
		// 成功
		if (payResult.equalsIgnoreCase("success")) {
			result = "支付成功！";
			rc = 1;
		} else if (payResult.equalsIgnoreCase("fail")) {
			result = "支付失败！";
			// 失败
			rc = 3;
		} else if (payResult.equalsIgnoreCase("cancel")) {
			// 取消
			result = "用户取消了支付";
			rc = 2;
		} else {
			// 默认失败
			rc = 3;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(result);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定",new UPNoCardCancelListener(this));
		builder.create().show();
		// The code is sent as a double, after the dialog is shown.
		ClientEngine.getInstance().sendRequestSync(callback, new Object[] { (double) rc });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler(this);
	}
	@Override
	public void run() {
		// Blocking network reads, which Android rejects on the main thread. The connect timeout is
		// 120 s, and bytes are read one at a time; any exception leaves tn null.
		String tn = null;
		try {
			String url = WelcomeActivity.updateUrl;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			ucon.setConnectTimeout(120000);
			try (InputStream is = ucon.getInputStream()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int current = 0;
				while ((current = is.read()) != -1) {
					baos.write(current);
				}
				// 将返回结果转换为String
				tn = baos.toString();
				baos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		msg.obj = tn;
		handler.sendMessage(msg);
	}
}
