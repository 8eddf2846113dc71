/*
 * Wraps the lunar date of a given day, taken from the calendar library's solar-to-lunar
 * conversion, to label calendar cells. It also offers static helpers that compare days, format
 * them, and name them relative to today.
 */
package com.unionpay.kalefu.datapicker;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 农历：日历格子的农历标签、农历日期，以及日期比较与格式化
 */
public final class LunarCalendar {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private final Lunar lunar;

	public LunarCalendar(Calendar calendar) {
		this.lunar = Solar.fromCalendar(calendar).getLunar();
	}

	// 农历月日，如"八月初五"、"闰二月初一"
	public String getLunarDate() {
		return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
	}

	/**
	 * 格子里的标签：初一显示月份（如"八月"），其余显示日（如"初五"）
	 */
	@Override
	public String toString() {
		return lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese();
	}

	/**
	 * a的日期不早于b的日期（只比较年月日）
	 */
	public static boolean startCompare(Date a, Date b) {
		return dayOf(a) >= dayOf(b);
	}

	private static int dayOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Packs a day into one int as year*10000 + month*100 + day, using Calendar's zero-based
		// month. Because month is at most 11 and day at most 31, the order matches the calendar:
		// month index 4, day 7 of year Y gives Y*10000 + 407.
		return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	// yyyy-MM-dd
	public static String formatDate(Calendar calendar) {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}

	// 今天、明天，其余为星期几
	public static String getDayLabel(Calendar calendar) {
		Calendar day = Calendar.getInstance();
		for (String label : new String[] { "今天", "明天" }) {
			// Checks today and then tomorrow; each pass moves day forward by one day.
			if (dayOf(day.getTime()) == dayOf(calendar.getTime())) {
				return label;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK_DAYS.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
