/*
 * Opens the train ticket page from the main menu under Robolectric with a local app server and
 * exercises the station chooser, the calendar picker and the ticket list. Activities the train
 * page starts for a result are not run automatically. child() builds the next started activity
 * from its intent, and back() hands the finished child's result to the parent and destroys the
 * child, so the two are paired around each pick. Touch helpers send down, move and up events with
 * explicit times. Station lists hold strings whose first character is the index letter, followed
 * by the station name.
 */
package com.unionpay.kalefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.unionpay.kalefu.ui.SideLetterBar;
import com.unionpay.kalefu.ui.StickyIndexLayout;
import com.unionpay.kalefu.ui.TrainButton;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** J27: the train page with its station chooser, calendar and ticket list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {

	/**
	 * Started before each test and stopped after it; the failure test stops it itself.
	 */
	private AppServer server;

	@Before
	public void start() {
		server = AppRun.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the app to the main menu, then taps the function's tile. */
	static Activity openFunctionPage(String buttonId) {
		assertNotNull(StartApp.toMainMenu(new ArrayList<Activity>()));
		return open(buttonId);
	}

	/** Taps the function's tile on the current main menu. */
	static Activity open(String buttonId) {
		return AppRun.openFunction(buttonId);
	}

	/** The activity a page started for a result, created as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> child() throws Exception {
		// getNextStartedActivity consumes the intent; the class comes from its component name, so
		// the cast to T is unchecked.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup runs create, start and resume, as the system would for a new activity.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/** The finished child's result goes back to the page that started it, and the child is destroyed. */
	static void back(Activity parent, ActivityController<? extends Activity> child) {
		Activity finished = child.get();
		// The child must have called finish, or its result code and data are not final.
		assertTrue(finished.isFinishing());
		// The child's own intent serves as the request intent, letting the parent's shadow match
		// it to the startActivityForResult call and its request code.
		shadowOf(parent).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		child.pause().stop().destroy();
	}

	/** Touches the letter on the list's side bar; returns the list. */
	static ListView touchLetter(StickyIndexLayout layout, String letter) {
		// If several children are side bars, the last one wins.
		SideLetterBar bar = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof SideLetterBar) {
				bar = (SideLetterBar) layout.getChildAt(i);
			}
		}
		int index = -1;
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (((TextView) bar.getChildAt(i)).getText().toString().equals(letter)) {
				index = i;
			}
		}
		// Aims at the middle of the letter's slot, with the bar's height split evenly among its
		// letters: for 26 letters on a 520 px bar, H at index 7 gives y = 7.5 * 520 / 26 = 150.
		float y = (index + 0.5f) * bar.getHeight() / bar.getChildCount();
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The up arrives 50 ms later at the same point, so it ends a tap on one letter rather than
		// a drag across letters.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// the next frame lays the list out at the letter
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (ListView) layout.findViewById(R.id.list);
	}

	/**
	 * Returns the first position whose string starts with the prefix, or -1 if none does.
	 */
	static int firstWith(ListView list, String prefix) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((String) list.getItemAtPosition(i)).startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until the page's stations have come from the stand-in (the chooser lists them). */
	private static void awaitStations(Activity page) {
		// Child 0 of the train button is the departure station view.
		View from = ((TrainButton) page.findViewById(R.id.btnTrainButton)).getChildAt(0);
		// Clicks again on each check because the chooser receives the station list in its items
		// extra at click time; an empty list means the stations have not arrived yet.
		assertTrue(AppRun.waitFor(() -> {
			from.performClick();
			return !shadowOf(page).getNextStartedActivity().getStringArrayListExtra("items").isEmpty();
		}));
	}

	/** Taps the station view of the train button, picks the station in the chooser, and returns. */
	private static void chooseStation(Activity page, int which, String name) throws Exception {
		View station = ((TrainButton) page.findViewById(R.id.btnTrainButton)).getChildAt(which);
		station.performClick();
		ActivityController<TrainCityActivity> chooser = child();
		ListView list = (ListView) chooser.get().findViewById(R.id.list);
		int position = 0;
		// Strips the one-character index letter before comparing, so the name must match the
		// station exactly.
		while (!((String) list.getItemAtPosition(position)).substring(1).equals(name)) {
			position++;
		}
		// performItemClick needs a row view, so one is built from the adapter; the position is
		// also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		back(page, chooser);
	}

	@Test
	public void stationChooserJumpsByLetterAndReturnsTheStation() throws Exception {
		Activity page = openFunctionPage("btnTrainTicket");
		awaitStations(page);
		TrainButton stations = (TrainButton) page.findViewById(R.id.btnTrainButton);
		stations.getChildAt(1).performClick();
		ActivityController<TrainCityActivity> chooser = child();
		// Child 1 is the arrival view, so the chooser's title names the arrival.
		assertEquals("到达", ((TextView) chooser.get().findViewById(R.id.tvCityName)).getText().toString());

		StickyIndexLayout cities = (StickyIndexLayout) ((ViewGroup) chooser.get().findViewById(R.id.llCityList)).getChildAt(0);
		ListView list = touchLetter(cities, "H");
		int firstH = firstWith(list, "H");
		// A first H above 0 shows that the touch moved the list rather than leaving it at the top.
		assertTrue(firstH > 0);
		assertEquals(firstH, list.getFirstVisiblePosition());

		String picked = (String) list.getItemAtPosition(firstH + 1);
		// With firstH at the top of the list, child 1 is the row for firstH + 1.
		list.performItemClick(list.getChildAt(1), firstH + 1, firstH + 1);
		back(page, chooser);
		assertEquals(picked.substring(1), ((TextView) stations.getChildAt(1)).getText().toString());
		// Departure stays empty because only the arrival was picked.
		assertEquals("", ((TextView) stations.getChildAt(0)).getText().toString());
	}

	private static Date cellDate(GridView grid, int position) {
		// Each calendar cell carries its Date as its tag.
		return (Date) grid.getChildAt(position).getTag();
	}

	/**
	 * Compares yyyy-MM-dd strings so the time of day is ignored; -1 means the day is not in this
	 * grid.
	 */
	private static int cellOf(GridView grid, Calendar day) {
		String wanted = ymd(day.getTime());
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (ymd(cellDate(grid, i)).equals(wanted)) {
				return i;
			}
		}
		return -1;
	}

	private static String ymd(Date date) {
		// Locale.US keeps the digits and separators fixed regardless of the device locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * A horizontal swipe over 80 ms at a constant y; x0 < x1 swipes to the right.
	 */
	private static void touch(View view, float x0, float x1, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x1, y, 0));
		AppRun.waitFor(() -> true);
	}

	/**
	 * Touches the cell's center in grid coordinates and sends the events to the grid, which works
	 * out the position itself.
	 */
	private static void tap(GridView grid, int position) {
		View cell = grid.getChildAt(position);
		long t = SystemClock.uptimeMillis();
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void calendarMovesMonthsShowsLunarDaysAndKeepsToTheSaleWindow() throws Exception {
		Activity page = openFunctionPage("btnTrainTicket");
		page.findViewById(R.id.spDate).performClick();
		ActivityController<Activity> picker = child();
		Activity calendar = picker.get();
		TextView month = (TextView) calendar.findViewById(R.id.tvCalendarMonth);
		ViewFlipper flipper = (ViewFlipper) calendar.findViewById(R.id.vfCalendar);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives the month number the header shows.
		String thisMonth = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月";
		assertEquals(thisMonth, month.getText().toString());

		// every cell shows its own day's lunar label: the lunar month on its first day, else the day
		GridView grid = (GridView) flipper.getCurrentView();
		// Six weeks of seven days.
		assertEquals(42, grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			// the cell's day on this phone's clock (Solar.fromDate would take it in GMT+8, a day on after 16:00 UTC)
			Calendar day = Calendar.getInstance();
			day.setTime(cellDate(grid, i));
			Lunar lunar = Solar.fromYmd(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)).getLunar();
			// The first day of a lunar month is labeled with the month name, and every other day
			// with its lunar day.
			String label = lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese();
			assertEquals(label, ((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1)).getText().toString());
		}

		// a day before today is refused
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The toast, with the picker still open, shows that the day was refused.
		tap(grid, cellOf(grid, yesterday));
		assertEquals(calendar.getString(R.string.time_limit), ShadowToast.getTextOfLatestToast());
		assertFalse(calendar.isFinishing());

		// next month by button; its last cell lies beyond the 20 days on sale
		calendar.findViewById(R.id.btnNextMonth).performClick();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
		grid = (GridView) flipper.getCurrentView();
		// Lets the newly shown grid lay out before one of its cells is tapped.
		AppRun.waitFor(() -> true);
		// Cell 41, the last of 42, falls on or after the end of next month, at least 28 days away
		// and so past the 20-day window.
		tap(grid, 41);
		assertEquals(String.format(calendar.getString(R.string.time_maxday_limit), 20), ShadowToast.getTextOfLatestToast());
		assertFalse(calendar.isFinishing());

		// a fling to the right goes back a month, where tomorrow is picked
		touch(grid, 40, 260, 100);
		assertEquals(thisMonth, month.getText().toString());
		grid = (GridView) flipper.getCurrentView();
		AppRun.waitFor(() -> true);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tap(grid, cellOf(grid, tomorrow));
		back(page, picker);
		String shown = ((TextView) page.findViewById(R.id.spDate)).getText().toString();
		// The shown text must start with the picked date and the lunar marker and end with the
		// relative-day word.
		assertTrue(shown, shown.startsWith(ymd(tomorrow.getTime()) + " 农历") && shown.endsWith(" 明天"));
	}

	/** The list page of the trains between two stations picked on the train page, today. */
	private static Activity trainList(String from, String to) throws Exception {
		Activity page = openFunctionPage("btnTrainTicket");
		awaitStations(page);
		chooseStation(page, 0, from);
		chooseStation(page, 1, to);
		page.findViewById(R.id.btnTrainQuery).performClick();
		// The query starts the list page asynchronously, so its intent is awaited before following
		// it.
		assertTrue(AppRun.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
		Activity trains = AppRun.follow();
		// The list is filled only after the trains arrive from the server.
		assertTrue(AppRun.waitFor(() -> ((ListView) trains.findViewById(R.id.lvTrainTicket)).getChildCount() > 0));
		return trains;
	}

	@Test
	public void ticketListGreysTheTrainsWithNoSeatLeft() throws Exception {
		Activity trains = trainList("北京", "上海");
		ListView list = (ListView) trains.findViewById(R.id.lvTrainTicket);
		assertEquals("北京 - 上海", ((TextView) trains.findViewById(R.id.tvTrainRoute)).getText().toString());

		// today the fourth train has no seat left
		View soldOut = list.getChildAt(3);
		assertFalse(soldOut.isEnabled());
		assertEquals(GREY, ((TextView) soldOut.findViewById(R.id.trainNo)).getCurrentTextColor());
		assertTrue(list.getChildAt(0).isEnabled());
		assertFalse(GREY == ((TextView) list.getChildAt(0).findViewById(R.id.trainNo)).getCurrentTextColor());

		// three days ahead, picked on the list page, everything is on sale again
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_MONTH, 3);
		trains.findViewById(R.id.spDate).performClick();
		// The extra follows the calendar's result shape: the yyyy-MM-dd date, the lunar marker and
		// a space.
		Intent picked = new Intent().putExtra("date", ymd(later.getTime()) + " 农历 ");
		// The intent started by the date click serves as the request, so the result reaches the
		// list page as the calendar's own would.
		shadowOf(trains).receiveResult(shadowOf(trains).getNextStartedActivity(), Activity.RESULT_OK, picked);
		// Waits for more than three rows before reading child 3, since the list refills after the
		// new query.
		assertTrue(AppRun.waitFor(() -> list.getChildCount() > 3 && list.getChildAt(3).isEnabled()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Text color of trains or seat classes that cannot be sold.
	 */
	private static final int GREY = Color.parseColor("#B3B3B3");

	@Test
	public void reusedTicketRowsShowTheirOwnTrain() throws Exception {
		ListView list = (ListView) trainList("北京", "郑州").findViewById(R.id.lvTrainTicket);
		ListAdapter trains = list.getAdapter();
		// today G71 is sold out, G79 is on sale, K599 has one class, sold out
		View row = trains.getView(0, null, list);
		assertFalse(row.isEnabled());
		row = trains.getView(1, row, list);
		assertEquals("G79", text(row, R.id.trainNo));
		assertTrue(row.isEnabled());
		assertFalse(GREY == ((TextView) row.findViewById(R.id.trainNo)).getCurrentTextColor());
		assertEquals("¥319", text(row, R.id.firstSeatPrice));
		assertEquals("¥513", text(row, R.id.secondSeatPrice));
		row = trains.getView(2, row, list);
		assertEquals("K599", text(row, R.id.trainNo));
		assertEquals(GREY, ((TextView) row.findViewById(R.id.firstSeatPrice)).getCurrentTextColor());
		// The placeholder that stands in the price text of a sold-out class.
		assertEquals("  ---", text(row, R.id.firstSeatPrice));
		assertEquals(View.GONE, row.findViewById(R.id.secondSeat).getVisibility());
		// Rebinding G79 into the row that held K599 must show the second seat class again.
		row = trains.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.secondSeat).getVisibility());
		assertEquals("一等座", text(row, R.id.secondSeat));
	}

	@Test
	public void queryNeedsTwoDifferentStationsAndTellsAFailedRequest() throws Exception {
		Activity page = openFunctionPage("btnTrainTicket");
		awaitStations(page);
		chooseStation(page, 0, "北京");
		page.findViewById(R.id.btnTrainQuery).performClick();
		// Only the departure is set, so the query is refused before any request.
		assertTrue(AppRun.waitFor(() -> "请选择出发站和到达站".equals(ShadowToast.getTextOfLatestToast())));
		chooseStation(page, 1, "北京");
		page.findViewById(R.id.btnTrainQuery).performClick();
		assertTrue(AppRun.waitFor(() -> "出发站和到达站不能相同".equals(ShadowToast.getTextOfLatestToast())));
		// Neither refusal may start the list page.
		assertNull(shadowOf(page).peekNextStartedActivity());

		// 服务器停了：车次列表页提示引擎给出的说明
		chooseStation(page, 1, "上海");
		// Stopped after the stations are valid, so the list page opens and its request fails
		// there.
		server.stop();
		page.findViewById(R.id.btnTrainQuery).performClick();
		assertTrue(AppRun.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
		AppRun.follow();
		// The toast carries the engine's message with its code in brackets.
		assertTrue(AppRun.waitFor(() -> "网络不可用，请检查网络设置[FF0]".equals(ShadowToast.getTextOfLatestToast())));
	}
}
