/*
 * Shares plain text through one shared instance, by SMS, Sina Weibo, WeChat or Tencent Weibo. Each
 * route ends in a toast or a dialog when its checks fail or the target app is missing, and the
 * listener classes serve as the dialog buttons. The Weibo route is split: shareViaWeiboSdk stores
 * weiboShareApi and starts authorisation, and WeiboAuthListener later writes weiboToken and sends
 * through that stored field. WeChat setup runs once, on the first shareToWeixin call.
 */
package com.unionpay.kalefu.ui.skin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.midario.client.frame.ClientEngine;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public final class ShareManager {
	private com.b.a.a.b_2 weiboAuth;
	com.a.a.a.a.h weiboShareApi;
	com.b.a.a.a_2 weiboToken;
	private static ShareManager manager = new ShareManager();
	private com.tencent.mm.sdk.openapi.b_2 wxApi;

	private ShareManager() {

	}

	public static ShareManager getInstance() {
		return manager;
	}

	/**
	 * Opens the SMS composer with no recipient and the text prefilled; when no app handles smsto
	 * a toast says so.
	 */
	public static void shareBySms(Context context, String shareText) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", shareText);
		try {
			context.startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未找到短信应用", Toast.LENGTH_SHORT).show();
		}
	}

	public final void shareViaWeiboSdk(Activity activity,
			final String shareText) {
		weiboShareApi = com.a.a.a.a_2.a(activity, "YOUR_WEIBO_APP_KEY");
		weiboShareApi.a();
		// When b() returns false, a dialog offers the download; otherwise authorisation starts,
		// and the share completes in WeiboAuthListener.
		if (!weiboShareApi.b()) {
			// The dialog is built on the ClientEngine activity, not on the activity argument.
			new AlertDialog.Builder(ClientEngine.getInstance().getActivity())
					.setTitle("温馨提示")
					.setMessage("新浪微博未安装,是否下载安装?")
					.setPositiveButton("下载", new SinaWeiboDownloadListener(this))
					.setNegativeButton("取消", new ShareDismissListener(this))
					.show();

		} else {
			weiboAuth = com.b.a.a.b_2.a(
					"YOUR_WEIBO_APP_KEY",
					"http://www.callback.example",
					"email,direct_message_read,direct_message_write");
			weiboAuth.a(activity, new WeiboAuthListener(this, activity, shareText));
		}
	}

	public final void shareToWeixin(Context context, boolean toSession,
			String shareText) {
		// wxApi is created and registered with the app ID once, and later calls on this shared
		// instance reuse it.
		if (this.wxApi == null) {
			wxApi = com.tencent.mm.sdk.openapi.e.a(context, "YOUR_WECHAT_APP_ID");

			wxApi.a("YOUR_WECHAT_APP_ID");
		}
	    //判断微信客户端是否存在
	    if (!wxApi.a()) {
	    	Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
	    	Uri uri = Uri.parse("http://weixin.qq.com/m");
	    	context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	    } else if (!wxApi.b()) {
	    	Toast.makeText(context, "微信版本过低", Toast.LENGTH_SHORT).show();
	    } else {
		    //初始化一个WXTextObject对象
	    	WXTextObject textobj = new WXTextObject();
		    textobj.text = shareText;
		    //用WXTextObject对象初始化一个WXMediaMessage对象
		    WXMediaMessage msg = new WXMediaMessage();
		    msg.mediaObject = textobj;
		    msg.description = shareText;
		    //构造一个请求
		    com.tencent.mm.sdk.openapi.d req = new com.tencent.mm.sdk.openapi.d();
		    req.a = "text" + System.currentTimeMillis(); //用于唯一标识一个请求
		    req.b = msg;
		    req.c = toSession ? 0 : 1;
			//调用api接口发送数据到微信
	    	wxApi.a(req);
	    }
	}

	public final void shareToTencentWeibo(Context context, String shareText) {
		try {
			// The intent is pinned to one package, so startActivity throws
			// ActivityNotFoundException when that app is absent, which leads to the toast and the
			// install dialog.
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.SUBJECT", "选择分享方式");
			intent.putExtra("android.intent.extra.TEXT", shareText);
			intent.setPackage("com.tencent.WBlog");
			// NEW_TASK lets a context that is not an activity start the share.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "腾讯微博未安装", Toast.LENGTH_SHORT).show();
			// AlertDialog needs a context that can show windows, so callers should pass an
			// Activity.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle("应用程序未安装").setMessage("腾讯微博未安装,是否安装?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("安装", new WeiboInstallListener(this, context))
					.setNegativeButton("稍后安装", new ShareLaterListener(this)).show();
		}
	}
}
