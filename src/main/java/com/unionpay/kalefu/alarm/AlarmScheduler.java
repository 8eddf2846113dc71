/*
 * Re-arms AlarmManager alarms from the alarm list the script saved in the engine's store. schedule
 * first cancels every alarm whose id was recorded under SET_KEY on the last run. It then sets one
 * alarm per entry whose state is "01" and records those ids, so switched-off or deleted entries
 * stay cancelled. Each alarm is a PendingIntent that opens MainMenu with a push type and the due
 * flag, and nextTime picks its firing time.
 */
package com.unionpay.kalefu.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.unionpay.kalefu.MainMenu;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import lib.script.core.data.JsonValue;

/**
 * 缴费提醒：程序用persistValue(STORE_KEY, 提醒表)保存提醒，每条含id、feeType、typeStr、usrLabel、
 * state（"01"开，"00"关）、day（每月几号）和time（"HH:mm"）。开着的提醒在下一个该日该时打开它的缴费功能
 * （PushMenuHelper的推送类型），上次排定而现在关掉或已删除的取消。每次页面显示时重排。
 */
public class AlarmScheduler {

	public static final String STORE_KEY = "ALARM_LIST_KEY";

	// 上次排定的提醒编号
	static final String SET_KEY = "ALARM_SET_KEY";

	// 到时的提醒还没看过（主界面的提醒小红点），也是提醒打开主界面时的标记
	public static final String DUE_KEY = "ALARM_DUE_KEY";

	// 缴费类型对应的推送类型（PushMenuHelper：水费、电费、燃气费、固话宽带）
	static final Map<String, String> PUSH_TYPES = new HashMap<String, String>();
	static {
		PUSH_TYPES.put("water", "07");
		PUSH_TYPES.put("elec", "08");
		PUSH_TYPES.put("gas", "09");
		PUSH_TYPES.put("tel", "10");
	}

	public void schedule(Context context) {
		ClientEngine engine = ClientEngine.getInstance();
		// Does nothing until the engine has a context, or while no list is stored; in both cases
		// the old alarms stay as they are.
		if (engine.context == null) {
			return;
		}
		Object saved = engine.restoreValue(STORE_KEY);
		if (saved == null) {
			return;
		}
		Vector<JsonValue> alarms = JsonCodec.toVector(JsonCodec.parse(saved.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Object set = engine.restoreValue(SET_KEY);
		// Ids are stored as "3,5,", and split drops the trailing empty part. The length check
		// skips the single empty entry that an empty stored string yields.
		for (String id : set == null ? new String[0] : set.toString().split(",")) {
			if (id.length() > 0) {
				// Cancelling only needs a PendingIntent that matches by target and request code.
				// Extras are not part of the match, so a null push type is enough.
				manager.cancel(operation(context, Integer.parseInt(id), null));
			}
		}
		StringBuilder ids = new StringBuilder();
		for (JsonValue alarm : alarms) {
			int id = (int) JsonCodec.getNumber(alarm, "id");
			// A missing time is read as "09:00", which gives hour 9 and minute 0.
			String[] time = JsonCodec.get(alarm, "time", "09:00").split(":");
			if ("01".equals(JsonCodec.get(alarm, "state", "00"))) {
				// An unknown feeType maps to a null push type; the alarm still fires and opens the
				// main screen.
				manager.set(AlarmManager.RTC_WAKEUP, nextTime((int) JsonCodec.getNumber(alarm, "day"),
						Integer.parseInt(time[0]), Integer.parseInt(time[1])),
						operation(context, id, PUSH_TYPES.get(JsonCodec.get(alarm, "feeType", ""))));
				ids.append(id).append(',');
			}
		}
		// Written even when empty, so the next run cancels only the alarms set now.
		engine.persistValue(SET_KEY, ids.toString());
	}

	// 提醒到时打开主界面，由推送类型打开缴费功能
	private static PendingIntent operation(Context context, int id, String pushType) {
		Intent intent = new Intent(context, MainMenu.class);
		intent.putExtra("PUSH_TYPE", pushType);
		intent.putExtra(DUE_KEY, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The alarm id is used as the request code, which keeps each alarm's PendingIntent
		// separate. FLAG_UPDATE_CURRENT puts the latest push type on an existing PendingIntent.
		return PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	// 下一个每月day号hour:minute（该月没有这一天时取月末）
	static long nextTime(int day, int hour, int minute) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// The day is clamped to the month's length and to at least 1: day 31 in a 30-day month
		// becomes 30, and day 0 becomes 1.
		time.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH))));
		// A time equal to now also counts as already passed.
		if (!time.after(now)) {
			// Moving to day 1 first makes the month step start from a fixed day, and the clamp is
			// then redone with the new month's length. For example, day 31 that has passed in a
			// 31-day month becomes the 30th of a following 30-day month.
			time.set(Calendar.DAY_OF_MONTH, 1);
			time.add(Calendar.MONTH, 1);
			time.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH))));
		}
		return time.getTimeInMillis();
	}
}
