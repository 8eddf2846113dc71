package com.unionpay.kalefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.unionpay.kalefu.alarm.AlarmScheduler;
import com.unionpay.kalefu.ui.FlipperLayout;
import com.unionpay.kalefu.ui.HPZaker;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Main menu (J9-J12): the function grid, reorder and add, side menus and exit, push, the "new" dot. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	static final List<String> DEFAULT_ORDER = Arrays.asList("超级转账", "信用卡还款", "余额查询", "提醒", "游戏充值",
			"Q币充值", "账户充值", "99无限商城", "手机充值", "水费", "电费", "燃气费", "固话/宽带", "全国交罚", "机票", "火车票",
			"景点门票", "电影票", "今夜酒店", "");

	private AppServer server;
	private List<String> savedOrder = null;
	private MainMenu menu;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		// the grid order lives in a static list, as in one process: give the next test the default one
		if (savedOrder != null) {
			HPZaker.orderedIds.clear();
			HPZaker.orderedIds.addAll(savedOrder);
		}
	}

	/** A later run (guide seen): the launcher activity runs the program, which opens the main menu. */
	private MainMenu start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ClientEngine", Context.MODE_PRIVATE).edit()
				.putString("guideShown", "1").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Activity[] next = new Activity[1];
		assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.follow()) != null));
		menu = (MainMenu) next[0];
		savedOrder = new ArrayList<String>(HPZaker.orderedIds);
		return menu;
	}

	/** Tile titles in the order of their slots (3 x 4 a page, pages side by side). */
	private List<String> tiles(int gridId) {
		ViewGroup grid = menu.findViewById(gridId);
		String[] slots = new String[grid.getChildCount()];
		for (int i = 0; i < slots.length; i++) {
			View tile = grid.getChildAt(i);
			int page = tile.getLeft() / grid.getWidth();
			int col = tile.getLeft() % grid.getWidth() / tile.getWidth();
			slots[page * 12 + tile.getTop() / tile.getHeight() * 3 + col] = ((TextView) tile
					.findViewById(R.id.tvZakerTitle)).getText().toString();
		}
		return Arrays.asList(slots);
	}

	private View tile(int gridId, String title) {
		ViewGroup grid = menu.findViewById(gridId);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (((TextView) tile.findViewById(R.id.tvZakerTitle)).getText().toString().equals(title)) {
				return tile;
			}
		}
		return null;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** A finger put down at (x, y), held for holdMs, moved in small steps to (toX, toY) and lifted. */
	private void drag(float x, float y, long holdMs, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		for (int i = 1; i <= 40; i++) {
			touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 40, y + (toY - y) * i / 40);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** A finger put down at (x, y), moved left step by step px to toX and lifted there: the wider the step, the faster. */
	private void swipeLeft(float x, float y, float step, float toX) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (float at = x - step; at >= toX; at -= step) {
			touch(MotionEvent.ACTION_MOVE, at, y);
		}
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	private void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-press a tile and drag it by (dx, dy). */
	private void dragTile(View tile, float dx, float dy) {
		int[] at = new int[2];
		tile.getLocationInWindow(at);
		float x = at[0] + tile.getWidth() / 2f;
		float y = at[1] + tile.getHeight() / 2f;
		drag(x, y, 800, x + dx, y + dy);
	}

	/** Frames drawn for a second: the side menus' scroll animation moves as the screen is drawn. */
	private void frames() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			menu.getWindow().getDecorView().draw(canvas);
		}
	}

	private void back() {
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames();
	}

	private View content() {
		return ((ViewGroup) menu.findViewById(R.id.flipper)).getChildAt(2);
	}

	/** The page the program opened: its id, checked against the program's own functionPages entry. */
	private String openedPage(String btn) {
		Activity page = AppRun.follow();
		assertNotNull(page);
		String id = ClientEngine.getInstance().globals.get("functionPages").get(btn).get("id").tojstring();
		assertEquals(id, page.getIntent().getStringExtra("pageId"));
		assertEquals(id, ClientEngine.getInstance().getTopPage().getName());
		return id;
	}

	/**
	 * The grid order of a restarted app: HPZaker's class is initialized anew (as in a new process) and
	 * reads MAIN_INDEX_KEY.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> orderAfterRestart() throws Exception {
		final ClassLoader app = HPZaker.class.getClassLoader();
		final String name = HPZaker.class.getName();
		ClassLoader fresh = new ClassLoader(app) {
			@Override
			protected Class<?> loadClass(String cls, boolean resolve) throws ClassNotFoundException {
				if (!cls.equals(name)) {
					return super.loadClass(cls, resolve);
				}
				try (InputStream in = app.getResourceAsStream(name.replace('.', '/') + ".class")) {
					byte[] code = in.readAllBytes();
					return defineClass(name, code, 0, code.length);
				} catch (java.io.IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		List<String> ids = (List<String>) Class.forName(name, true, fresh).getField("orderedIds").get(null);
		List<String> titles = new ArrayList<String>();
		for (String id : ids) {
			titles.add(HPZaker.projects.get(Integer.parseInt(id)).title);
		}
		return titles;
	}

	// J9: the 19 functions and the add tile in the default order; a tap opens the function's own page,
	// goLastPage closes it
	@Test
	public void tileTapOpensItsFunctionPage() {
		start();
		assertEquals(DEFAULT_ORDER, tiles(R.id.hpZaker));
		tap(tile(R.id.hpZaker, "电影票"));
		assertEquals("Film", openedPage("btnFilm"));
		Activity page = ClientEngine.getInstance().getActivity();
		RmsStore.getInstance().invoke("goLastPage", new Object[0]);
		assertTrue(page.isFinishing());
	}

	// J9: a swipe at a finger's pace (moves under 20 px) across the grid turns it to its second page, whose tiles open
	@Test
	public void fingerPacedSwipeTurnsTheGridToItsSecondPage() {
		start();
		swipeLeft(260, 200, 12, 20);
		frames();
		assertEquals(0, content().getScrollX());
		// 第二页的格子在屏幕上：点它
		int[] at = new int[2];
		tile(R.id.hpZaker, "机票").getLocationInWindow(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		touch(MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		assertEquals("Air", openedPage("btnAir"));
	}

	// J10: a long-press drag moves a tile; the order is kept over a restart
	@Test
	public void dragMovesTileAndOrderSurvivesRestart() throws Exception {
		start();
		View first = tile(R.id.hpZaker, "超级转账");
		dragTile(first, first.getWidth() * 2, 0);
		List<String> moved = new ArrayList<String>(DEFAULT_ORDER);
		moved.add(2, moved.remove(0));
		assertEquals(moved, tiles(R.id.hpZaker));
		assertEquals(moved, orderAfterRestart());
	}

	// J10: a tile dragged off the top leaves the grid; the add tile opens HPZakerAddProject, where a tap
	// puts the function back before the add tile, also after a restart
	@Test
	public void addTilePutsRemovedFunctionBack() throws Exception {
		start();
		View first = tile(R.id.hpZaker, "超级转账");
		dragTile(first, 0, -first.getHeight());
		assertEquals(DEFAULT_ORDER.subList(1, 20), tiles(R.id.hpZaker));

		tap(tile(R.id.hpZaker, ""));
		frames();
		assertEquals(View.VISIBLE, ((ViewGroup) menu.findViewById(R.id.flipper)).getChildAt(1).getVisibility());
		assertTrue(content().getScrollX() > 0);
		assertEquals(Arrays.asList("超级转账"), tiles(R.id.hpZakerAdd));

		tap(tile(R.id.hpZakerAdd, "超级转账"));
		List<String> back = new ArrayList<String>(DEFAULT_ORDER.subList(1, 19));
		back.addAll(Arrays.asList("超级转账", ""));
		assertEquals(back, tiles(R.id.hpZaker));
		assertEquals(0, tiles(R.id.hpZakerAdd).size());
		assertEquals(back, orderAfterRestart());
	}

	// J11: a drag from the left edge opens the left menu; back closes it and does not arm the exit
	@Test
	public void edgeDragOpensLeftMenuAndBackClosesIt() {
		start();
		drag(5, 300, 0, 205, 300);
		frames();
		View left = ((ViewGroup) menu.findViewById(R.id.flipper)).getChildAt(0);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(-(320 - 55), content().getScrollX());

		back();
		assertEquals(0, content().getScrollX());
		assertFalse(menu.isFinishing());
		assertFalse(MainMenu.exitPending);
	}

	// J11: back once asks for another press; after 2 s it asks again; twice within 2 s exits the app
	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		start();
		Activity welcome = (Activity) ((com.unionpay.kalefu.app.HpApplication) menu.getApplication()).activities
				.get("WelcomeActivity");
		back();
		assertFalse(menu.isFinishing());
		assertEquals(menu.getString(R.string.exit_again), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2300);
		back();
		assertFalse(menu.isFinishing());
		back();
		assertTrue(menu.isFinishing());
		assertTrue(welcome.isFinishing());
	}

	// J12: an intent with PUSH_TYPE opens that function ("20": the hotel function, projects[17])
	@Test
	public void pushTypeOpensItsFunction() {
		start();
		Intent push = new Intent(menu, MainMenu.class).putExtra("PUSH_TYPE", "20");
		menu = Robolectric.buildActivity(MainMenu.class, push).setup().get();
		assertEquals("Hotel", openedPage("btnHotel"));
	}

	// J12: a due reminder while the menu runs under a page: the running menu takes it (singleTask, no second
	// menu), opens the fee page itself and marks the alarm dot
	@Test
	public void dueReminderWhileMenuRunsOpensItsPageInThatMenu() throws Exception {
		start();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				menu.getPackageManager().getActivityInfo(menu.getComponentName(), 0).launchMode);
		tap(tile(R.id.hpZaker, "电影票"));
		AppRun.follow();
		// as the system does for a singleTask activity: the reminder's intent goes to the running menu
		menu.onNewIntent(new Intent(menu, MainMenu.class).putExtra("PUSH_TYPE", "07")
				.putExtra(AlarmScheduler.DUE_KEY, true));
		assertSame(menu, ClientEngine.getInstance().getActivity());
		openedPage("btnWFee");
		assertEquals("1", ClientEngine.getInstance().restoreValue(AlarmScheduler.DUE_KEY));
	}

	// J12: a due reminder while the app's process is not running starts the app as the launcher does; through the
	// entry program the main menu opens the reminder's fee page
	@Test
	public void dueReminderWithAppNotRunningStartsItAndOpensItsPage() {
		start();
		// 看过提醒列表，再显示一个页面时排定开着的提醒（水费）
		AppRun.tapTile(menu, "提醒");
		assertTrue(AppRun.waitFor(() -> ClientEngine.getInstance().restoreValue("ALARM_LIST_KEY") != null));
		AppRun.tapTile(menu, "提醒");
		Intent due = shadowOf(shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation).getSavedIntent();
		// 进程已结束：引擎没有设置，也没有页面
		ClientEngine.getInstance().exit(null);
		ClientEngine.getInstance().context = null;
		Robolectric.buildActivity(MainMenu.class, due).create();
		assertEquals(WelcomeActivity.class, AppRun.follow().getClass());
		Activity[] next = new Activity[1];
		assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.follow()) != null));
		menu = (MainMenu) next[0];
		openedPage("btnWFee");
	}

	// J12: the menu button's "new" dot shows while the notice or the alarm dot shows
	@Test
	public void newDotFollowsNoticeAndAlarmDots() {
		start();
		View dot = menu.findViewById(R.id.tvNew);
		View notice = menu.findViewById(R.id.tvNoticeNew);
		View alarm = menu.findViewById(R.id.tvAlarmNew);
		notice.setVisibility(View.VISIBLE);
		alarm.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, dot.getVisibility());
		notice.setVisibility(View.GONE);
		assertEquals(View.VISIBLE, dot.getVisibility());
		alarm.setVisibility(View.GONE);
		assertEquals(View.GONE, dot.getVisibility());
	}

	// J10: the add tile (on the second page) cannot be dragged off the grid
	@Test
	public void addTileStaysOnTheGrid() {
		start();
		drag(250, 200, 0, 50, 200);
		frames();
		View add = tile(R.id.hpZaker, "");
		dragTile(add, 0, -add.getHeight() * 3);
		assertEquals(20, tiles(R.id.hpZaker).size());
		assertTrue(tiles(R.id.hpZaker).contains(""));
	}

	// J11: a tap on the menu button (bottom-left edge) opens the left menu
	@Test
	public void menuButtonTapOpensLeftMenu() {
		start();
		View button = menu.findViewById(R.id.btnMenu);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		touch(MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		frames();
		assertEquals(-(320 - 55), content().getScrollX());
	}

	// J11: a fling from the right edge opens the right view; once back shut it, a tap at the screen's edge leaves it shut
	@Test
	public void tapAfterFlingLeavesSideViewsShut() {
		start();
		swipeLeft(315, 300, 50, 165);
		frames();
		assertEquals(320 - 55, content().getScrollX());
		back();
		touch(MotionEvent.ACTION_DOWN, 5, 10);
		touch(MotionEvent.ACTION_UP, 5, 10);
		frames();
		assertEquals(0, content().getScrollX());
	}

	// J11: a flipper made with a style (three-argument constructor) is set up as the layout file's one
	@Test
	public void flipperMadeWithAStyleScrolls() {
		FlipperLayout made = new FlipperLayout(RuntimeEnvironment.getApplication(), null, 0);
		made.computeScroll();
		assertTrue(made.isLongClickable());
	}

	// J11: an edge drag released short of half the way slides back shut
	@Test
	public void shortEdgeDragSnapsBack() {
		start();
		drag(5, 300, 0, 100, 300);
		frames();
		assertEquals(0, content().getScrollX());
	}

	// J11: while the drawer is open, edge drags leave the side menus shut
	@Test
	public void openDrawerKeepsSideMenusShut() {
		start();
		tap(menu.findViewById(R.id.drawerHandle));
		frames();
		assertTrue(((com.unionpay.kalefu.ui.MultiDirectionSlidingDrawer) menu.findViewById(R.id.drawer)).isOpened());
		drag(5, 300, 0, 205, 300);
		frames();
		assertEquals(0, content().getScrollX());
	}

	// J12: PUSH_TYPE "01" opens the marketing page, and only that page
	@Test
	public void marketingPushOpensOnlyMarketEvent() {
		start();
		Intent push = new Intent(menu, MainMenu.class).putExtra("PUSH_TYPE", "01");
		menu = Robolectric.buildActivity(MainMenu.class, push).setup().get();
		openedPage("btnMarketEvent");
		assertEquals(null, AppRun.follow());
	}
}
