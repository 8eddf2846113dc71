package com.unionpay.kalefu.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.unionpay.kalefu.MainMenu;

import java.util.Calendar;
import java.util.Vector;

import lib.script.core.data.JsonValue;

/**
 * 缴费提醒：程序用persistValue(STORE_KEY, 提醒表)保存提醒，每条含typeStr、usrLabel、
 * state（"01"开，"00"关）和day（每月几号）。开着的提醒在下一个该日9点打开提醒功能（推送类型"18"），
 * 关掉的取消。每次页面显示时重排。
 */
public class AlarmScheduler {

	public static final String STORE_KEY = "ALARM_LIST_KEY";

	// 提醒功能的推送类型
	static final String PUSH_TYPE = "18";

	public void schedule(Context context) {
		if (ClientEngine.getInstance().context == null) {
			return;
		}
		Object saved = ClientEngine.getInstance().restoreValue(STORE_KEY);
		if (saved == null) {
			return;
		}
		Vector<JsonValue> alarms = JsonCodec.toVector(JsonCodec.parse(saved.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < alarms.size(); i++) {
			JsonValue alarm = alarms.get(i);
			Intent intent = new Intent(context, MainMenu.class);
			intent.putExtra("PUSH_TYPE", PUSH_TYPE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent operation = PendingIntent.getActivity(context, i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			if ("01".equals(JsonCodec.get(alarm, "state", "00"))) {
				manager.set(AlarmManager.RTC_WAKEUP, nextTime((int) JsonCodec.getNumber(alarm, "day")), operation);
			} else {
				manager.cancel(operation);
			}
		}
	}

	// 下一个每月day号9点（该月没有这一天时取月末）
	static long nextTime(int day) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, 9);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		time.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH))));
		if (!time.after(now)) {
			time.set(Calendar.DAY_OF_MONTH, 1);
			time.add(Calendar.MONTH, 1);
			time.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH))));
		}
		return time.getTimeInMillis();
	}
}
