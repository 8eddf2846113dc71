/*
 * Drives the main menu's share buttons under Robolectric and checks what each click does by
 * reading the started-activity queue of the application shadow. Before each test, setUp starts the
 * server and walks the app to the main menu; tearDown stops the server afterwards. share clicks a
 * button and takes the next started intent. install registers a package with the shadow package
 * manager, so later clicks take the installed path. Each case first clicks with the app absent to
 * check its install offer or notice, then installs the app and checks that the send intent carries
 * the shared text.
 */
package com.unionpay.kalefu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The left menu's share panel: SMS, and Weibo, WeChat and Tencent Weibo with their apps missing and installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	AppServer server;
	MainMenu menu;
	/**
	 * Expected EXTRA_TEXT of every installed-app send intent, read once per test from the string
	 * resource.
	 */
	String text;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		// The list of passed screens is not needed here. toMainMenu returns null if the app stops,
		// and the findViewById calls in share would then throw.
		menu = StartApp.toMainMenu(new ArrayList<>());
		text = menu.getString(R.string.weibo_content);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	Intent share(int id) {
		menu.findViewById(id).performClick();
		// getNextStartedActivity takes the oldest queued intent off the queue and gives null when
		// nothing is queued. That is why the absent-app clicks below assert null: they show a
		// dialog or toast instead.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Only the package name is set; that is enough for the following clicks to send instead of
		// offering an install.
		shadowOf(menu.getPackageManager()).installPackage(info);
	}

	@Test
	public void smsShareStartsSmstoIntent() {
		Intent sms = share(R.id.share_note);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(menu.getString(R.string.note_content), sms.getStringExtra("sms_body"));
	}

	@Test
	public void weiboOffersInstallThenSendsAfterSignIn() {
		assertNull(share(R.id.share_sina));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新浪微博未安装,是否下载安装?", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted to the main looper before the store intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.sina.weibo",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		install("com.sina.weibo");
		Intent send = share(R.id.share_sina);
		assertEquals("com.sina.weibo", send.getPackage());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// 没有短信应用、没有应用市场的手机：各自提示一句
	@Test
	public void smsAndInstallOffersWithoutTheirAppsSaySo() {
		// With checkActivities on, an intent no activity resolves cannot be started, so the app
		// falls back to its toasts.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(share(R.id.share_note));
		assertEquals("未找到短信应用", ShadowToast.getTextOfLatestToast());
		// Both buttons whose absent-app offer is a dialog go the same way: confirm, then the
		// missing-store toast.
		for (int id : new int[] { R.id.share_sina, R.id.share_centent }) {
			assertNull(share(id));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void weChatOffersInstallThenSendsFromBothButtons() {
		// With the app absent, this button starts a view intent for the download page and shows a
		// toast rather than a dialog.
		assertEquals("http://weixin.qq.com/m", share(R.id.share_friend).getDataString());
		assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

		install("com.tencent.mm");
		assertEquals(text, share(R.id.share_friend).getStringExtra(Intent.EXTRA_TEXT));
		// One install makes both buttons send the same text.
		assertEquals(text, share(R.id.share_line).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tencentWeiboOffersInstallThenSends() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(share(R.id.share_centent));
		assertEquals("腾讯微博未安装", ShadowToast.getTextOfLatestToast());
		// The absent case here gives both a toast and a confirm dialog.
		assertEquals("腾讯微博未安装,是否安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ComponentName app = new ComponentName("com.tencent.WBlog", "com.tencent.WBlog.ShareActivity");
		// Because checkActivities is still on, this target needs a resolvable activity. Its
		// component gets an ACTION_SEND, DEFAULT, text/plain filter so the send intent can start.
		shadowOf(menu.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(menu.getPackageManager()).addIntentFilterForActivity(app, filter);
		Intent send = share(R.id.share_centent);
		assertEquals("com.tencent.WBlog", send.getPackage());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
