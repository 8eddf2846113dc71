/*
 * Exercises start-up, page hosting and the engine's dialogs under Robolectric, with a fresh local
 * server for each test. Tests reach the app through launch or StartApp.toMainMenu, drive the
 * script engine with program lines, and use AppRun.follow and AppRun.waitFor to collect the
 * activities and results that arrive later. State such as the engine singleton, its persisted
 * values, the static dialog reference and files under the app's files dir can outlive one launch.
 * Some tests therefore reset or drain it before asserting. The last tests check the rules these
 * flows rest on: skin unpacking, skin fallback and the enter animation of pages.
 */
package com.unionpay.kalefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** Start-up, page hosting, drag to dismiss, engine dialogs and the web dialog (J1-J3, J5-J8). */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * Started and stopped around every test; the web-dialog test builds its page URL from this
	 * server's base URL.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	// 启动欢迎页，等到程序打开下一个页面
	private static WelcomeActivity launch() {
		// 对话框引用是静态的：上一个测试类留下的对话框不能被这里的程序复用
		SlidingPanelActivity.currentDialog = null;
		// setup() creates, starts, resumes and shows the welcome screen, but the next screen is
		// started later, so it is awaited below.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// peek leaves the intent queued, so the caller's AppRun.follow can still take it.
		assertTrue(AppRun.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
		return welcome;
	}

	// 程序的一行（在界面线程执行，如同程序的回调）
	private static LuaValue program(String line) {
		// load compiles the line as a chunk and call runs it on the calling thread; statements
		// give nil.
		return ClientEngine.getInstance().globals.load(line).call();
	}

	@Test
	public void launchUnpacksSkinAndRunsEntryProgram() {
		launch();
		// Unpacking has finished by the time the next screen is queued.
		assertTrue(ThemeUtils.isJySkinSuccess(app()));
		// 皮肤已解压到当前皮肤键所指的目录
		assertEquals("#FFFFFF", ThemeUtils.readSkinJsonValue("main/main_color.txt", "main_upperleft_font_color", app()));
		// The current skin key is also persisted through the engine as lastSkin.
		assertEquals(ThemeUtils.getCurrentSkinKey(app()), ClientEngine.getInstance().restoreValue("lastSkin"));
		LuaValue params = ClientEngine.getInstance().globals.get("requestParams");
		assertEquals("mallserver", params.get("mallServer").tojstring());
		// The program gets the screen size as width x height; a 480 by 800 screen gives "480x800".
		assertEquals(WelcomeActivity.screenWidth + "x" + WelcomeActivity.screenHeight, params.get("type").tojstring());
		// 首次运行：程序把回调交给欢迎页，欢迎页打开引导页
		assertEquals(Guide.class, AppRun.follow().getClass());
		assertNotNull(Guide.callback);
	}

	@Test
	public void guideStartButtonEndsInMainMenuAndNextStartSkipsGuide() {
		launch();
		Guide guide = AppRun.follow();
		Button start = StartApp.lastGuidePage(guide);
		// After the jump to the last page, dot 2 carries pointy and dot 0 carries pointh, so the
		// indicator follows the page.
		assertEquals(R.drawable.pointy, shadowOf(guide.dots[2].getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pointh, shadowOf(guide.dots[0].getDrawable()).getCreatedFromResId());
		start.performClick();
		// The guide finishes on the click, but the main menu is started later and is awaited.
		assertTrue(guide.isFinishing());
		assertTrue(AppRun.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
		assertEquals(MainMenu.class, AppRun.follow().getClass());
		// 再次启动直接进入主界面
		launch();
		// The first run persisted that the guide was shown, so this launch goes straight to the
		// main menu.
		assertEquals(MainMenu.class, AppRun.follow().getClass());
	}

	@Test
	public void backOnGuideGoesOnAsStartButtonDoes() {
		launch();
		Guide guide = AppRun.follow();
		// Back is handled like the start button: finish, then the main menu.
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
		assertTrue(AppRun.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
		assertEquals(MainMenu.class, AppRun.follow().getClass());
	}

	// J1: Back on the welcome screen before the next screen shows ends the app quietly: the entry program going on
	// (first start: the guide's callback; later starts: the main menu) finds no page and opens none
	@Test
	public void backOnWelcomeEndsQuietly() {
		launch();
		ClientEngine engine = ClientEngine.getInstance();
		// null stands for a first start and "1" for a later one, covering both continuations.
		for (String guideShown : new String[] {null, "1"}) {
			engine.persistValue("guideShown", guideShown);
			// 新的进程：没有上次启动的页面
			engine.exit(null);
			// Drains every queued intent, so the null check at the end sees only what the
			// back-pressed launch starts.
			while (shadowOf(app()).getNextStartedActivity() != null) {
			}
			// Captured so the wait below can tell that the entry program ran: it replaces this
			// global.
			LuaValue pages = engine.globals.get("functionPages");
			// Holding the engine lock stalls the entry program until back has been pressed and the
			// welcome activity destroyed.
			synchronized (engine) {
				// 程序等着引擎时返回键先到
				ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
				welcome.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				welcome.pause().stop().destroy();
			}
			// Reading under the same lock sees functionPages only between engine steps.
			assertTrue(AppRun.waitFor(() -> {
				synchronized (engine) {
					return engine.globals.get("functionPages") != pages;
				}
			}));
			// Runs anything the program posted to the main thread, so any page it opened would be
			// queued by now.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
	}

	@Test
	public void pageOpenedByIdLandsInItsMappedActivityWithItsLayout() {
		// Null here would mean the app stopped before the main menu.
		assertNotNull(StartApp.toMainMenu(new ArrayList<Activity>()));
		// onload runs once the page is up and sets the title, which the wait below polls for.
		program("openPage({id = 'SwiperScreen', onload = function() updateView('hpTitle', 'text', '刷卡') end})");
		SwiperController swiper = AppRun.follow();
		// SwiperScreen maps to SwiperCardActivity, a SwiperController subtype whose layout holds
		// conSwipe.
		assertEquals(SwiperCardActivity.class, swiper.getClass());
		assertTrue(AppRun.waitFor(() -> "刷卡".equals(((TextView) swiper.findViewById(R.id.hpTitle)).getText().toString())));
		assertNotNull(swiper.findViewById(R.id.conSwipe));
		program("openPage({id = 'PWDScreen', onload = function() shown = 'PWDScreen' end})");
		SwiperController page = AppRun.follow();
		// PWDScreen lands in the plain SwiperController, which keeps the page name.
		assertEquals(SwiperController.class, page.getClass());
		assertEquals("PWDScreen", page.getCurrentPage().getName());
		assertTrue(AppRun.waitFor(() -> ClientEngine.getInstance().globals.get("shown").isstring()));
	}

	// 在手柄上从y=100向下拖dy后放开，等收回或滑出的动画结束
	private static void drag(View handle, int dy) {
		long t = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// Idling after the down lets the lower page hide before the move and release arrive; all
		// three events share one timestamp.
		shadowOf(Looper.getMainLooper()).idle();
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	@Test
	public void draggingHandlePastHalfClosesPageAndNotBefore() {
		MainMenu menu = StartApp.toMainMenu(new ArrayList<Activity>());
		program("openPage({id = 'PWDScreen'})");
		SwiperController lower = AppRun.follow();
		program("openPage({id = 'SwiperScreen'})");
		SwiperController top = AppRun.follow();
		View handle = top.findViewById(R.id.hpHandle);
		// A zero height would make both drags below the same, so the half threshold would test
		// nothing.
		int height = top.contentView.getHeight();
		assertTrue(height > 0);

		// Drags just under half: a height of 800 gives a 398 drag, which springs back, while the
		// later height/2 + 2 drag of 402 closes the page.
		drag(handle, height / 2 - 2);
		// 按下时下面的页面隐去，未过半则收回，下面的页面重现
		assertEquals(View.GONE, lower.contentView.getVisibility());
		// 300 ms covers the spring-back or slide-out animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(top.isFinishing());
		assertEquals(0, top.contentView.getScrollY());
		assertEquals(View.VISIBLE, lower.contentView.getVisibility());

		drag(handle, height / 2 + 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(top.isFinishing());
		// Closing the top page finishes the page below it too, but not the main menu.
		assertTrue(lower.isFinishing());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void engineAlertAndWaitingDialogsShowAndClose() {
		launch();
		// The sixth argument lists the buttons; a button's onclick runs in the program when it is
		// tapped, setting answered.
		program("showDialog('提示', '余额不足', 'alert', nil, nil, {{text = '知道了', onclick = function() answered = true end}})");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		TextView message = alert.findViewById(R.id.cdMessage);
		assertEquals("余额不足", message.getText().toString());
		((ViewGroup) alert.findViewById(R.id.cdButtons)).getChildAt(0).performClick();
		assertFalse(alert.isShowing());
		assertTrue(AppRun.waitFor(() -> ClientEngine.getInstance().globals.get("answered").toboolean()));

		// The third argument 'progressbarwaiting' selects the waiting layout with pbwMessage.
		program("showDialog('请稍候', '正在查询', 'progressbarwaiting', nil, nil, nil)");
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		assertEquals("正在查询", ((TextView) waiting.findViewById(R.id.pbwMessage)).getText().toString());
		program("removeDialog()");
		// removeDialog closes the waiting dialog at once, with no wait needed.
		assertFalse(waiting.isShowing());

		// 自定样式的等待框：提示后面的圆点逐个点亮
		program("showDialog(nil, '加载中', nil, 'loading', nil, nil)");
		// Here the style comes from the fourth argument, 'loading', and no type is given.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		TextView dots = loading.findViewById(R.id.tv_kalefu);
		// The dots start empty and are filled over time, so the test waits for the first one.
		assertTrue(AppRun.waitFor(() -> dots.getText().length() > 0));
		program("removeDialog()");
		assertFalse(loading.isShowing());
	}

	@Test
	public void urlMessageOpensWebDialogThatHandleCloses() {
		launch();
		// Drops the page launch opened, so follow below gets the web dialog.
		shadowOf(app()).getNextStartedActivity();
		String url = server.getBaseUrl() + "help/index.html";
		// A URL as the message makes the alert open UrlDialogActivity rather than a Dialog.
		program("showDialog(nil, '" + url + "', 'alert', nil, nil, nil)");
		UrlDialogActivity web = AppRun.follow();
		assertNotNull(web);
		// 500 ms lets the WebView load run before its last URL is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.hpContent)).getLastLoadedUrl());
		// A tap on ivHandler closes the dialog; the second dialog is closed by dragging hpHandle
		// past half.
		web.findViewById(R.id.ivHandler).performClick();
		assertTrue(web.isFinishing());

		program("showDialog(nil, '" + url + "', 'alert', nil, nil, nil)");
		UrlDialogActivity dragged = AppRun.follow();
		View handle = dragged.findViewById(R.id.hpHandle);
		drag(handle, dragged.contentView.getHeight() / 2 + 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(dragged.isFinishing());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void skinUnpackFailureStillRunsProgramAndIsRetriedNextStart() throws Exception {
		// 皮肤目录的位置上已有同名文件，解压失败
		File blocker = new File(app().getFilesDir(), "skin/skin_jy");
		// A plain file where the skin directory must go makes unpacking fail.
		blocker.getParentFile().mkdirs();
		assertTrue(blocker.createNewFile());
		launch();
		assertFalse(ThemeUtils.isJySkinSuccess(app()));
		// The program still runs and opens the guide despite the failure.
		assertEquals(Guide.class, AppRun.follow().getClass());
		assertTrue(blocker.delete());
		// The failed flag makes this launch unpack again, now that the file is gone.
		launch();
		assertTrue(ThemeUtils.isJySkinSuccess(app()));
	}

	@Test
	public void ktSkinLeftFromLastRunGivesWayToTheSkinBeforeIt() {
		launch();
		// Leaves the kt skin current for the next launch.
		ThemeUtils.applySkin(app(), "skin/skin_kt/");
		// 第一次启动打开的页面取走，第二次启动等自己的程序跑完（否则它的回调落到下一个测试）
		shadowOf(app()).getNextStartedActivity();
		launch();
		// The next launch replaces a leftover kt skin with the jy skin recorded before it and
		// appends that as the latest skin record.
		assertEquals("skin/skin_jy/", ThemeUtils.getCurrentSkinKey(app()));
		List<String> skins = ((HpApplication) app()).getSkinRecords();
		assertEquals("skin/skin_jy/", skins.get(skins.size() - 1));
	}

	@Test
	public void pagesFromMainMenuSlideUpExceptTheSwipeScreen() {
		MainMenu menu = StartApp.toMainMenu(new ArrayList<Activity>());
		// 只看主界面的功能按钮发出的页面（不创建它们，主界面仍是当前页面）
		AppRun.tile(menu, "btnBalanceEnquiry").performClick();
		assertEquals(SwiperCardActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// The swipe screen must not use push_up_in; any other animation or none passes.
		assertFalse(R.anim.push_up_in == shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
		AppRun.tile(menu, "btnShop").performClick();
		assertEquals(SwiperController.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.push_up_in, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
	}
}
