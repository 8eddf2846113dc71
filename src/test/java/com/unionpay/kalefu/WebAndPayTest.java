/*
 * Robolectric tests that drive the app's shop and film web pages, payment without a card, the
 * limit-raise page, the buying page, the agreement and the first-run hint against a local
 * AppServer. Each test begins with the server running and the main menu reached through
 * WelcomeActivity. Pages are reached by tapping tiles, by handing PUSH_TYPE intents to the running
 * menu, or by passing shop links to the WebView's client, with the hrefs read from the page the
 * server serves. next() is the shared step that waits for and follows whatever activity was
 * started last, so every action that opens a page must be followed by it, in order.
 */
package com.unionpay.kalefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Web pages, limit raise, buying a reader, no-card pay, the agreement and the first-run hint (J29-J33). */
@RunWith(RobolectricTestRunner.class)
public class WebAndPayTest {

	/**
	 * A fresh server per test, stopped in stop(); the limit test reads the text messages it sent
	 * through server.texts().
	 */
	private AppServer server;
	/**
	 * The main menu is not built directly: it is the activity WelcomeActivity starts, captured by
	 * next().
	 */
	private Activity menu;

	@Before
	public void start() {
		// The server is started before any activity is built.
		server = AppRun.startServer();
		// 引导已看过：程序直接进入主界面
		RuntimeEnvironment.getApplication().getSharedPreferences("ClientEngine", 0).edit()
				.putString("guideShown", "1").commit();
		// setup() drives the welcome page through create, start and resume, after which it starts
		// the main menu.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertNotNull(menu = next());
	}

	@After
	public void stop() {
		// a_2 is uninstalled before the server stops, so the next test begins without it.
		a_2.uninstall();
		server.stop();
	}

	// 点主界面的功能格子：打开程序登记的功能页
	private static <T extends Activity> T open(String button) {
		// The argument is the tile's button id name, such as "btnShop", and is passed on to
		// AppRun.openFunction unchanged.
		return AppRun.openFunction(button);
	}

	// 通知送来的推送（PUSH_TYPE）交给运行中的主界面：打开它的功能页
	private <T extends Activity> T push(String type) {
		((MainMenu) menu).onNewIntent(new Intent(menu, MainMenu.class).putExtra("PUSH_TYPE", type));
		// onNewIntent is called on the menu already running, so no second MainMenu is created; the
		// page it opens is whatever next() then follows.
		return next();
	}

	// 应用启动的下一个页面
	private static <T extends Activity> T next() {
		// peekNextStartedActivity only looks and does not consume the intent, leaving it for
		// AppRun.follow(). Asserting waitFor makes a page that never starts fail here.
		assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		return AppRun.follow();
	}

	private static String get(String url) throws Exception {
		// Fetches the same page the WebView loads and decodes the whole body as UTF-8, so the
		// tests use the server's real hrefs rather than copies of them.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// 网页中文字为text的链接
	private static String href(String html, String text) {
		// text goes into the pattern unquoted, so link texts must hold no regex metacharacters,
		// and href must be the anchor's only attribute, in double quotes. find() takes the first
		// match, so with two 购买 links the first one wins.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(html);
		assertTrue(text, m.find());
		// Only &amp; is unescaped. For example, href="pay?a=1&amp;b=2" yields pay?a=1&b=2, the
		// form a browser would hand to the client.
		return m.group(1).replace("&amp;", "&");
	}

	// 在商城首页点链接（网页交给WebViewClient处理）
	private static void tapLink(Activity shop, String text) throws Exception {
		// The page is fetched again on every call, so each tap uses the links as the server
		// currently serves them.
		tap(shop.findViewById(R.id.wvShop), href(get(HPNativeInfo.shopUrl), text));
	}

	private static void tap(WebView web, String link) {
		// Calls the client's shouldOverrideUrlLoading directly, as a navigation inside the WebView
		// would. What the app does with the link, such as starting a page or loading a javascript:
		// URL, is what the caller then checks.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	// 商城里买第一件商品，在确认页点支付：打开免卡支付页
	private static UPNoCardActivity buyFirst(Activity shop) throws Exception {
		tapLink(shop, "购买");
		Activity confirm = next();
		// btnPay on the order-confirmation page is what starts the payment page.
		confirm.findViewById(R.id.btnPay).performClick();
		// The return type is inferred, so if the started page is not a UPNoCardActivity the test
		// fails with a ClassCastException.
		return next();
	}

	private static Set<PosixFilePermission> perms(Path file) {
		try {
			return Files.getPosixFilePermissions(file);
		} catch (IOException e) {
			// Wrapped as unchecked so that perms can be called inside a waitFor lambda, which
			// cannot throw checked exceptions.
			throw new java.io.UncheckedIOException(e);
		}
	}

	private static String text(Activity page, int id) {
		// Works only on views that are TextViews; any other view fails the cast.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void mallPageLoadsAndPaymentLinkReachesProgram() throws Exception {
		Activity shop = open("btnShop");
		WebView web = shop.findViewById(R.id.wvShop);
		assertEquals(HPNativeInfo.shopUrl, shadowOf(web).getLastLoadedUrl());
		// 网页取用户名：回调网页的脚本，名字转义后拼入
		ClientEngine.getInstance().setGlobalData("userName", "O'Brien");
		tapLink(shop, "我的账户");
		// In the expected URL the apostrophe is escaped with a backslash inside the script's
		// quoted string. The Java literal \\' is the two characters \'.
		assertEquals("javascript:getUserNameCallback('O\\'Brien')", shadowOf(web).getLastLoadedUrl());

		// 套装的链接带两组商品：确认页列出
		tapLink(shop, "套装购买");
		Activity confirm = next();
		assertEquals("确认订单", text(confirm, R.id.hpTitle));
		// Each item is listed as name ×count and price, and the total is their sum: 99.00 + 59.00
		// = 158.00.
		assertEquals("刷卡器 ×1  99.00元\n充电宝 ×1  59.00元\n合计：158.00元", text(confirm, R.id.tfInfo));
		// 商品名里编码的&和=：仍是商品名
		tap(web, href(get(HPNativeInfo.shopUrl), "购买").replace("productName=", "productName=B%26O%3D"));
		// The link's productName gains the prefix B%26O%3D, which decodes to B&O=. The expected
		// text shows the name as B&O=刷卡器, so the decoded & and = were not taken as query
		// separators.
		assertEquals("B&O=刷卡器 ×1  99.00元\n合计：99.00元", text(next(), R.id.tfInfo));
	}

	@Test
	public void filmTileShowsFilmServersPageAndMallStaysMall() throws Exception {
		// The film tile is found by its label rather than by a button id.
		Activity film = AppRun.tapTile(menu, "电影票");
		// The WebView is waited for because it does not exist yet when the page is returned.
		assertTrue(AppRun.waitFor(() -> film.findViewById(R.id.wvShop) != null));
		String url = shadowOf((WebView) film.findViewById(R.id.wvShop)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/filmserver/home.html"));
		// Opening the mall after the film page checks that the mall still loads shopUrl and not
		// the film server's page.
		WebView shop = AppRun.tapTile(menu, "99无限商城").findViewById(R.id.wvShop);
		assertEquals(HPNativeInfo.shopUrl, shadowOf(shop).getLastLoadedUrl());
	}

	@Test
	public void noCardPayOffersInstallThenHandsResultToProgram() throws Exception {
		Activity shop = open("btnShop");
		UPNoCardActivity pay = buyFirst(shop);
		// The order number is M, then digits, then -1; the amount is the 99.00 from the first 购买
		// link.
		assertTrue(text(pay, R.id.tfInfo), text(pay, R.id.tfInfo).matches("订单M\\d+-1  金额99.00元"));
		// The offer to install appears after the payment page opens, so the test waits for the
		// dialog.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(offer).getMessage().toString());
		// 同意安装：拷出支付控件的安装包（缓存里已有一份只有本应用可读的旧包），交给安装程序，其他应用可读不可写
		Path apk = pay.getCacheDir().toPath().resolve("UPPayPluginEx.apk");
		// createFile fails if the file already exists, so this also checks that the cache starts
		// without the package.
		Files.createFile(apk, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Running queued main-thread work lets the click's handling start the installer before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(pay).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is pointed at the same path in the cache directory that the test
		// pre-created.
		assertEquals(apk.toString(), install.getData().getPath());
		assertTrue(Files.size(apk) > 0);
		// The permission change is waited for because it can land after the installer intent is
		// started; 185 then checks that others still cannot write.
		assertTrue(AppRun.waitFor(() -> perms(apk).contains(PosixFilePermission.OTHERS_READ)));
		assertFalse(perms(apk).contains(PosixFilePermission.OTHERS_WRITE));

		// 装上支付控件后再付一次：结果写在支付页上
		a_2.install("success");
		// The second purchase goes through the same shop page, whose links are fetched again.
		UPNoCardActivity paid = buyFirst(shop);
		assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		// The toast carries the same order-number pattern as the payment page, followed by 已支付.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("订单M\\d+-1已支付"));
		assertEquals("支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("支付成功", text(paid, R.id.tfResult));
	}

	@Test
	public void orderWithAlteredAmountIsRefusedWithServersText() throws Exception {
		Activity shop = open("btnShop");
		WebView web = shop.findViewById(R.id.wvShop);
		// Only the amount in the link is altered, from 99.00 to 9.00; the product stays the same.
		tap(web, href(get(HPNativeInfo.shopUrl), "购买").replace("amount=99.00", "amount=9.00"));
		((Activity) next()).findViewById(R.id.btnPay).performClick();
		// The payment page itself is not checked; only the server's refusal text, shown as a
		// toast, is.
		next();
		assertTrue(AppRun.waitFor(() -> "订单金额不符".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void helpAndMarketPagesLoadTheirServersPages() throws Exception {
		// The help link opens a page that uses the same wvShop WebView id as the shop.
		WebView help = AppRun.tap(menu.findViewById(R.id.tvHelp)).findViewById(R.id.wvShop);
		String helpUrl = shadowOf(help).getLastLoadedUrl();
		// The help page URL must end in /3.6/index.html.
		assertTrue(helpUrl, helpUrl.endsWith("/3.6/index.html"));

		// Push type "01" opens a page whose meEvent container holds a WebView as its first child;
		// the cast in the next line relies on this.
		ViewGroup event = push("01").findViewById(R.id.meEvent);
		assertTrue(AppRun.waitFor(() -> shadowOf((WebView) event.getChildAt(0)).getLastLoadedUrl() != null));
	}

	@Test
	public void photoAndSentCodeRaiseTheLimit() {
		// 左侧菜单顶部显示服务器给出的额度与等级，点击打开提额
		TextView limitText = menu.findViewById(R.id.tfLimit);
		TextView levelText = menu.findViewById(R.id.tfUserLevel);
		// The menu's limit and level text fill in only after the server replies, so the test waits
		// for non-empty text.
		assertTrue(AppRun.waitFor(() -> limitText.getText().length() > 0));
		assertEquals("单笔限额5000元", limitText.getText().toString());
		assertEquals("等级1", levelText.getText().toString());
		Activity limit = AppRun.tap(menu.findViewById(R.id.btnUpdate));
		View mobile = limit.findViewById(R.id.btnThirdMobile).findViewById(R.id.layout);
		View cameraTile = limit.findViewById(R.id.btnCamera).findViewById(R.id.layout);
		// limit_itembg_s0_lall is the phone tile's background before it is verified; 257 checks
		// the background that replaces it.
		assertTrue(AppRun.waitFor(() -> shadowOf(mobile.getBackground()).getCreatedFromResId() == R.drawable.limit_itembg_s0_lall));
		ImageView photo = limit.findViewById(R.id.ivPhoto);
		photo.performClick();
		// Tapping an empty photo asks for a camera capture for a result, not through a dialog.
		Intent camera = shadowOf(limit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap taken = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The captured picture comes back in the "data" extra, which is what the page shows.
		shadowOf(limit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		assertEquals(taken, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		// 再点照片：选“查看大图”
		photo.performClick();
		// Item 1 is the second entry of the dialog the photo opens, 查看大图.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity full = next();
		ImageView image = full.findViewById(R.id.ivFullScreenImage);
		// The full-screen image carries the 40-pixel width of the captured bitmap.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		assertTrue(full.isFinishing());

		// 获取验证码（短信发到手机上）：输错的被拒绝；照片与收到的验证码提交后手机验证通过、照片审核中，等级与额度提高
		limit.findViewById(R.id.btnSendCode).performClick();
		// Exactly one text must be sent for one tap on the send-code button.
		assertTrue(AppRun.waitFor(() -> server.texts().size() == 1));
		// Takes the six digits that follow 验证码为 in the sent text.
		Matcher sms = Pattern.compile("验证码为(\\d{6})").matcher(server.texts().get(0));
		assertTrue(sms.find());
		EditText code = limit.findViewById(R.id.etCode);
		code.setText("000000");
		limit.findViewById(R.id.btnLimitSubmit).performClick();
		assertTrue(AppRun.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
		code.setText(sms.group(1));
		limit.findViewById(R.id.btnLimitSubmit).performClick();
		// Acceptance is seen when the phone tile becomes selected.
		assertTrue(AppRun.waitFor(mobile::isSelected));
		assertEquals(R.drawable.limit_bglev3, shadowOf(mobile.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.limit_itembg_s2_lall, shadowOf(cameraTile.getBackground()).getCreatedFromResId());
		// 关闭提额页，回到前台的主界面重新读取左侧菜单顶部的等级与额度
		limit.onBackPressed();
		// onResume is called directly on the menu, which is not restarted, so the menu re-reads
		// the level and limit.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(menu);
		assertTrue(AppRun.waitFor(() -> "等级2".equals(levelText.getText().toString())));
		// The level rises from 1 to 2 and the single-payment limit from 5000 to 20000.
		assertEquals("单笔限额20000元", limitText.getText().toString());
	}

	@Test
	public void sendCodeCountsDownAndComesBack() {
		Activity limit = AppRun.tap(menu.findViewById(R.id.btnUpdate));
		// 服务器给出的等级（数字）与各项状态
		View level = limit.findViewById(R.id.llLevelBg);
		// Waits until the level background has been set from the server's level 1.
		assertTrue(AppRun.waitFor(() -> level.getBackground() != null
				&& shadowOf(level.getBackground()).getCreatedFromResId() == R.drawable.bg_first_bg1));
		// 程序给出数字的等级：同样显示它的背景
		ClientEngine.getInstance().globals.load("updateView('lbLevel', 'items', {levelId = 2})").call();
		assertEquals(R.drawable.bg_first_bg2, shadowOf(level.getBackground()).getCreatedFromResId());
		View mobile = limit.findViewById(R.id.btnThirdMobile).findViewById(R.id.layout);
		assertEquals(R.drawable.limit_itembg_s0_lall, shadowOf(mobile.getBackground()).getCreatedFromResId());
		Button send = limit.findViewById(R.id.btnSendCode);
		send.performClick();
		// The button shows a 60-second countdown and stays disabled while it runs.
		assertTrue(AppRun.waitFor(() -> "60秒后重新获取".equals(send.getText().toString())));
		assertFalse(send.isEnabled());
		assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		// The phone number in the toast is masked as 138, then four asterisks, then four digits.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("验证码已发送至138\\*{4}\\d{4}"));
		// Each waitFor has its own time limit, so up to eight waits in turn give the countdown
		// time to finish; the loop stops as soon as the button is enabled.
		for (int i = 0; i < 8 && !send.isEnabled(); i++) {
			AppRun.waitFor(send::isEnabled);
		}
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());
	}

	@Test
	public void buyPagePagesBannerAndSwitchesTabs() {
		// Push type "16" opens the buying page, which 320 also uses.
		Activity buy = push("16");
		ViewPager banner = buy.findViewById(R.id.vpBuyBanner);
		ViewGroup dots = buy.findViewById(R.id.llBuyIndicator);
		assertTrue(AppRun.waitFor(() -> banner.getAdapter() != null));
		// One indicator dot per banner image, three in all.
		assertEquals(3, dots.getChildCount());
		ImageView first = (ImageView) banner.getChildAt(0);
		assertTrue(AppRun.waitFor(() -> first.getDrawable() instanceof BitmapDrawable));
		// The first banner image is loaded asynchronously; its bitmap is 320 pixels wide once
		// loaded.
		assertEquals(320, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		banner.setCurrentItem(1);
		// After moving to page 1 only dot 1 shows as current, and dot 0 goes back to the plain
		// indicator.
		assertEquals(R.drawable.buy_indicator_current, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.buy_indicator, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		buy.findViewById(R.id.btnBuyTabTwo).performClick();
		// Tab two's button shows tab two's layout and removes tab one's with GONE.
		assertEquals(View.VISIBLE, buy.findViewById(R.id.llBuyTabTwo).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.llBuyTabOne).getVisibility());
	}

	@Test
	public void agreementOpensAndCloses() {
		Activity agreement = AppRun.tap(menu.findViewById(R.id.tvAgreement));
		assertTrue(agreement instanceof ServiceAgreement);
		agreement.findViewById(R.id.btnAgreementClose).performClick();
		// The close button finishes the agreement page.
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void firstRunHintShowsOnce() {
		View hint = push("16").findViewById(R.id.pvPrompt);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.findViewById(R.id.prompt2).performClick();
		// Tapping prompt2 hides the hint.
		assertEquals(View.GONE, hint.getVisibility());
		// The buying page is opened a second time, and the hint stays hidden.
		assertEquals(View.GONE, push("16").findViewById(R.id.pvPrompt).getVisibility());
	}
}
