/*
 * Drives the main menu's theme grid under Robolectric against a local app server. setUp waits
 * until the grid lists the built-in skin followed by the two server themes. Each test then either
 * copies a server zip into the storage colorFul folder to fake an earlier download, or clicks a
 * tile and downloads through the dialogs. Results are checked by comparing text colors and center
 * pixels with values read from the skin files unpacked under the files dir. tearDown closes the
 * swiper service through the engine globals, switches real view animations off again and stops the
 * server.
 */
package com.unionpay.kalefu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bbpos.cswiper.CSwiperController;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.pojo.StatusRecord;
import com.unionpay.kalefu.ui.MenuLeftThemeButton;
import com.unionpay.kalefu.ui.SkinAccountImageButton;
import com.unionpay.kalefu.ui.SkinMainTextView;
import com.unionpay.kalefu.ui.SwiperCardView;
import com.unionpay.kalefu.ui.skin.ImageLoader;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import com.unionpay.kalefu.widget.FloatingView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import server.AppServer;

/** Skins and themes from the main menu's left menu: the theme grid, downloads, deletes, the kitty skin. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	/**
	 * Started in setUp; some tests stop it early so the app's requests fail.
	 */
	AppServer server;
	MainMenu menu;
	/**
	 * Position 0 holds the built-in skin_jy and positions 1 and 2 hold the server's skin_red and
	 * skin_green; a fourth entry, skin_kt, is present only while the KT01 reader is plugged in.
	 */
	GridView grid;

	@Before
	public void setUp() {
		// 换肤时的浮层直接加在窗口上；Robolectric自己的动画执行器把窗口根视图的父对象当作View，
		// 真机的做法（动画随绘制执行）没有这一步
		ShadowView.setUseRealViewAnimations(true);
		// Started before the menu so the menu's theme list request, which the wait below depends
		// on, has a server to reach.
		server = AppRun.startServer();
		menu = StartApp.toMainMenu(new ArrayList<>());
		grid = menu.findViewById(R.id.gvTheme);
		// 内置主题之后列出服务器上的两个主题
		assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 3));
	}

	@After
	public void tearDown() {
		// 像刷卡页的关闭按钮那样关掉卡通测试打开的刷卡器：SwiperManager的实例是静态的，会带着本测试的页面留给下一个测试类
		ClientEngine.getInstance().globals.get("closeService").call();
		ShadowView.setUseRealViewAnimations(false);
		server.stop();
	}

	/**
	 * Grid children exist only after a layout pass, so the grid is measured and laid out at a
	 * fixed 480x600 before a child is taken; position is a child index, which matches the adapter
	 * position while the grid shows from its first item.
	 */
	MenuLeftThemeButton tile(int position) {
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 600);
		return grid.getChildAt(position).findViewById(R.id.btnTheme);
	}

	// 点最近的对话框上写着text的按钮
	void press(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// When several views carry the text, the last one found is clicked; the idle then runs
		// whatever the click posted to the main looper.
		found.get(found.size() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 以前下载过的主题：压缩包已在colorFul下
	void downloadedEarlier(String name) throws Exception {
		File zip = new File(ThemeUtils.getStorageDir(menu) + "/colorFul/" + name + ".zip");
		zip.getParentFile().mkdirs();
		// Fetches the zip straight from the server, not through the app, so no dialog or progress
		// bar is involved; Files.copy without a replace option throws if the zip already exists,
		// so each name can be copied once per test.
		try (InputStream in = new URL(server.getBaseUrl() + "theme/" + name + ".zip").openStream()) {
			Files.copy(in, zip.toPath());
		}
	}

	/**
	 * Clicks the tile, confirms with the yes button, then waits for the current skin key, which
	 * carries a trailing slash as in skin_red/.
	 */
	void apply(int position, String key) {
		tile(position).performClick();
		press(menu.getString(R.string.btn_yes));
		assertTrue(AppRun.waitFor(() -> key.equals(ThemeUtils.getCurrentSkinKey(menu))));
	}

	@Test
	public void applyingSkinRepaintsSkinnedViews() throws Exception {
		downloadedEarlier("skin_red");
		TextView hint = menu.findViewById(R.id.trans_hint);
		// Read before applying, so the inequality below proves the color really changed.
		int before = hint.getCurrentTextColor();
		apply(1, "skin_red/");
		int color = Color.parseColor(mainColor("skin_red", "main_upperleft_font_color"));
		assertNotEquals(before, color);
		assertEquals(color, hint.getCurrentTextColor());
		// 左菜单顶部（额度、等级）换上皮肤的底色
		assertEquals(Color.parseColor(mainColor("skin_red", "main_upperleft_bg_color")),
				((ColorDrawable) menu.findViewById(R.id.btnUpdate).getBackground()).getColor());
		// 布局里没写tag的账户按钮照样建得起来，不加载图
		assertNull(new SkinAccountImageButton(menu, Robolectric.buildAttributeSet().build()).getDrawable());
	}

	// 皮肤文件main_color.txt里这一项颜色
	String mainColor(String skin, String key) throws Exception {
		// The file is one JSON object whose values are color strings that Color.parseColor
		// accepts; it exists only after the skin has been unpacked under getFilesDir.
		return new JSONObject(new String(Files.readAllBytes(new File(menu.getFilesDir(), skin
				+ "/main/main_color.txt").toPath()))).getString(key);
	}

	@Test
	public void gridListsServerThemesBesideBuiltIn() {
		// The server themes follow the built-in one in the server's order, and each record's
		// textOne is its zip URL built from the server's base URL.
		assertEquals("skin_jy", ((StatusRecord) grid.getAdapter().getItem(0)).getSkinName());
		StatusRecord red = (StatusRecord) grid.getAdapter().getItem(1);
		assertEquals("红色主题", red.getTitle());
		assertEquals(server.getBaseUrl() + "theme/skin_red.zip", red.getTextOne());
		assertEquals("skin_green", ((StatusRecord) grid.getAdapter().getItem(2)).getSkinName());
	}

	@Test
	public void themeDownloadsWithProgressAndApplies() {
		ArrayList<View> found = new ArrayList<>();
		menu.getWindow().getDecorView().findViewsWithText(found, menu.getString(R.string.leftmenu_theme), View.FIND_VIEWS_WITH_TEXT);
		// The theme heading's text also matches other views; the SkinMainTextView is the one whose
		// background is the skinned image.
		View heading = found.stream().filter(v -> v instanceof SkinMainTextView).findFirst().get();
		int before = pixel(heading.getBackground());
		MenuLeftThemeButton red = tile(1);
		red.performClick();
		press("下载");
		ProgressBar progress = red.findViewById(R.id.progress);
		// A full progress bar marks the end of the download, after which the apply offer appears.
		assertTrue(AppRun.waitFor(() -> progress.getProgress() == 100));
		assertTrue(new File(ThemeUtils.getStorageDir(menu) + "/colorFul/skin_red.zip").exists());
		press(menu.getString(R.string.btn_yes));
		assertTrue(AppRun.waitFor(() -> "skin_red/".equals(ThemeUtils.getCurrentSkinKey(menu))));
		// 左菜单的主题标题换上新皮肤的图；之后打开的表单的确定按钮、通讯录按钮也用新皮肤的图
		assertNotEquals(before, pixel(heading.getBackground()));
		assertEquals(skinPixel("skin_red/main/theme.png"), pixel(heading.getBackground()));
		// Opening a form after the switch checks that views created later also read the new skin's
		// images.
		Activity form = AppRun.tapTile(menu, "手机充值");
		assertEquals(skinPixel("skin_red/public/public_btn.png"), pixel(form.findViewById(R.id.btnConfirm).getBackground()));
		assertEquals(skinPixel("skin_red/phone/phone_book.png"), pixel(form.findViewById(R.id.ivContact).getBackground()));
	}

	// 图中间一点的颜色
	static int pixel(Drawable drawable) {
		// getCurrent yields the drawable actually shown, for example the active state of a state
		// list; for a 40x20 bitmap the pixel read is at (20, 10).
		Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	// 解压出的皮肤里这张图的颜色
	int skinPixel(String file) {
		// Decodes the unpacked skin image directly, giving the reference the views' pixels must
		// match.
		return pixel(new BitmapDrawable(menu.getResources(), BitmapFactory.decodeFile(new File(menu.getFilesDir(), file).getPath())));
	}

	@Test
	public void undecodableSkinImageLeavesThemeChangesWorking() throws Exception {
		// 当前皮肤里刷卡器的图坏了：像真机那样，解不出的文件得不到图
		File vpos = new File(menu.getFilesDir(), ThemeUtils.getCurrentSkinKey(menu) + "public/public_vpos.png");
		vpos.getParentFile().mkdirs();
		Files.write(vpos.toPath(), new byte[] { 1, 2, 3 });
		// 刷卡页出现时动画载入它的图（用自带的刷卡器图），之后在主界面换主题
		SwiperCardActivity page = AppRun.tap(AppRun.tile(menu, "btnBalanceEnquiry"));
		SwiperCardView swipe = page.findViewById(R.id.conSwipe);
		// While invalid data is refused, the three-byte file decodes to null as on a device; it is
		// allowed again afterwards so later decodes are unaffected.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Calls surfaceCreated through the fake holder's first callback, which starts the view's
		// drawing and its image loading.
		shadowOf(swipe).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(swipe.getHolder());
		// Polls for up to 250 x 20 ms, about 5 seconds, until the drawing thread has logged under
		// the putBitmap tag.
		for (int i = 0; i < 250 && ShadowLog.getLogsForTag("putBitmap").isEmpty(); i++) {
			Thread.sleep(20);
		}
		ShadowBitmapFactory.setAllowInvalidImageData(true);
		assertFalse(ShadowLog.getLogsForTag("putBitmap").isEmpty());
		// Drawing stops before the theme switch, so the switch below runs with the swiper page in
		// the background.
		swipe.surfaceDestroyed(swipe.getHolder());
		downloadedEarlier("skin_red");
		// The test passes only if the switch to skin_red still completes after the broken image.
		apply(1, "skin_red/");
	}

	// 取不到的图片得到null，不是一张空图
	@Test
	public void imageThatCannotLoadGivesNull() {
		// The base URL stays valid after stopping, so the request reaches a closed port.
		server.stop();
		assertNull(ImageLoader.loadDrawableFromUrl(server.getBaseUrl() + "theme/skin_red.png"));
	}

	@Test
	public void downloadFailureSaysNetworkErrorOnly() {
		MenuLeftThemeButton red = tile(1);
		red.performClick();
		// Kept to prove that a later click opens a new dialog rather than leaving this one up.
		Dialog offer = ShadowDialog.getLatestDialog();
		// Stopped after the offer is shown but before download is pressed, so the download request
		// itself fails.
		server.stop();
		press("下载");
		assertTrue(AppRun.waitFor(() -> menu.getString(R.string.main_net_error).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowToast.showedToast(menu.getString(R.string.main_delete_theme_success)));
		assertFalse(new File(ThemeUtils.getStorageDir(menu) + "/colorFul/skin_red.zip").exists());
		// 下载结束，可以再次下载
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		red.performClick();
		assertNotSame(offer, ShadowDialog.getLatestDialog());
		press("取消");
	}

	@Test
	public void downloadedThemeDeletesAndBuiltInCannot() throws Exception {
		downloadedEarlier("skin_red");
		downloadedEarlier("skin_green");
		apply(1, "skin_red/");
		// Leaves skin_green in use and skin_red downloaded but unused, the case in which deletion
		// is allowed.
		apply(2, "skin_green/");
		// 内置主题不能删除：唯一的按钮关闭对话框
		tile(0).performLongClick();
		press(menu.getString(R.string.btn_positive));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 不在用的下载主题删除：压缩包与解压出的目录都删掉
		tile(1).performLongClick();
		press(menu.getString(R.string.btn_yes));
		File zip = new File(ThemeUtils.getStorageDir(menu) + "/colorFul/skin_red.zip");
		// Both the zip in storage and the folder unpacked under getFilesDir must disappear.
		assertTrue(AppRun.waitFor(() -> !zip.exists() && !new File(menu.getFilesDir(), "skin_red").exists()));
		assertTrue(AppRun.waitFor(() -> menu.getString(R.string.main_delete_theme_success)
				.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void kt01ReaderGetsKittySkinUntilUnplugged() throws Exception {
		// 主界面打开刷卡的功能页面，页码显示后插入卡通款（KT01）刷卡器
		SwiperCardActivity page = AppRun.tap(AppRun.tile(menu, "btnBalanceEnquiry"));
		// Waits for the 1/10 page counter so the page is fully running before the reader is
		// plugged in.
		assertTrue(AppRun.waitFor(() -> "1/10".equals(((TextView) page.findViewById(R.id.tfNumber)).getText().toString())));
		CSwiperController.plugIn(menu, "1234567890ABCDEF0003");
		assertTrue(AppRun.waitFor(() -> AppRun.follow() instanceof SwiperCardPasswordActivity));
		// 检测通过后1秒打开刷卡器，2.5秒后查看卡通刷卡器，主题格子加入卡通主题并换上
		assertTrue(advanceUntil(() -> "skin_kt/".equals(ThemeUtils.getCurrentSkinKey(menu))));
		// 刷卡页面下的主界面也换上了卡通皮肤
		assertEquals(Color.parseColor(mainColor("skin_kt", "main_upperleft_font_color")),
				((TextView) menu.findViewById(R.id.trans_hint)).getCurrentTextColor());
		FloatingView kitty = menu.findViewById(R.id.ktView);
		assertEquals(View.VISIBLE, kitty.getVisibility());
		// The kitty theme is appended after the three listed at setUp.
		assertEquals("skin_kt", ((StatusRecord) grid.getAdapter().getItem(3)).getSkinName());
		// 拔出后换回原来的皮肤，卡通浮层隐藏，卡通主题离开主题格子
		CSwiperController.unplug(menu);
		// Checks only that skin_kt is gone, since the restored key is whatever skin was in use
		// before.
		assertTrue(advanceUntil(() -> !ThemeUtils.getCurrentSkinKey(menu).contains("skin_kt")));
		assertEquals(View.GONE, kitty.getVisibility());
		assertEquals(3, grid.getAdapter().getCount());
	}

	// 时钟逐步前进，其间让引擎的线程工作
	static boolean advanceUntil(BooleanSupplier condition) {
		// At most 100 rounds, each advancing the main looper 100 ms of fake time, about 10 seconds
		// in all, and sleeping 20 ms of real time so background threads can progress.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AppRun.waitFor(() -> true);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait and reports false without a final check.
				return false;
			}
		}
		// Checked once more so a condition met during the last round still counts.
		return condition.getAsBoolean();
	}
}
