/*
 * Robolectric tests of the fee pages: querying a water bill, the bill page's error and detail
 * views, saved accounts that swipe to delete and keep remarks, reminders that toggle, delete and
 * schedule alarms, the account-recharge history box, and a reminder created from a fee form. They
 * rely on FormPageTest's helpers and on fields the program names, looked up through
 * BaseActivity.findViewByName. Reminder state is shared between pages through the ClientEngine
 * value under ALARM_LIST_KEY and through Robolectric's AlarmManager shadow, which the last test
 * checks on both.
 */
package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.AppRun;
import com.unionpay.kalefu.MainMenu;
import com.unionpay.kalefu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J26: bills, saved accounts and reminders on the function pages, with the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class BillsAccountsTest extends FormPageTest {

	@Test
	public void feeBillsArePickedAndConfirmed() {
		tile("水费");
		// The form's fields are built after the page opens, so the test waits until the named
		// field exists before using it.
		until(() -> BaseActivity.findViewByName("ufee_usr_num") != null);
		// 账期2024年03月；户号历史：选第3条，户号填入后查询它的账单：城南水务的户号在第一个缴费单位下被拒，提示留在表单上
		AppRun.pickMonth(2024, 3);
		InputController number = (InputController) BaseActivity.findViewByName("ufee_usr_num");
		number.findViewById(R.id.btnHistory).performClick();
		// clickOnItem(2) picks the third history entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("0207654321", number.inputView.getText().toString());
		// String.valueOf turns a missing toast into the string "null", so the wait keeps polling
		// instead of failing on a null.
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("户号0207654321不是市自来水公司的缴费户号"));
		// No page was started, which shows the rejected query leaves the user on the form.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// 选城南水务再查询：打开账单页
		((Spinner) BaseActivity.findViewByName("ufee_company")).setSelection(1);
		BaseActivity.findViewByName("ufee_query").performClick();
		BaseActivity page = next();
		// The bill spinner is the first child of the ListUfeeBill view.
		Spinner bills = (Spinner) ((ListUfeeBill) page.findViewById(R.id.lbBills)).getChildAt(0);
		until(() -> bills.getCount() == 3);
		View confirm = page.findViewById(R.id.cvConfirm);
		// 先选中的第1期已缴：错误码和信息
		until(() -> page.findViewById(R.id.errView).getVisibility() == View.VISIBLE);
		// texts collects the text of every view with the given id, so a one-element list also
		// proves there is a single error code.
		assertEquals(Arrays.asList("错误提示：[B02]"), texts(confirm, R.id.errCode));
		assertEquals(Arrays.asList("该账单已缴清，无需重复缴费"), texts(confirm, R.id.errMsg));
		// 查询已回复：说明“正在查询账单”不留在错误上面，明细回来时说明再显示
		assertEquals(View.GONE, page.findViewById(R.id.title_first_confirm).getVisibility());
		// Selecting the second bill, index 1, fetches its details.
		bills.setSelection(1);
		until(() -> page.findViewById(R.id.detailView).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.title_first_confirm).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.errView).getVisibility());
		// The amount is read from the bill spinner's own row at position 1, so the test does not
		// repeat it.
		String amount = texts(bills.getAdapter().getView(1, null, bills), R.id.tfSubTitle2).get(0);
		ListAdapter rows = ((ListDetails) page.findViewById(R.id.listDetail)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each detail row adds its first_msg then its second_msg, so shown holds label and
			// value pairs in row order.
			View row = rows.getView(i, null, null);
			shown.addAll(texts(row, R.id.first_msg));
			shown.addAll(texts(row, R.id.second_msg));
		}
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("户号", "0207654321", "账期", "2024年02月账单",
				"应缴金额", amount)));
		// 金额行的显示方式3：变色、变大
		TextView shownAmount = (TextView) rows.getView(shown.indexOf(amount) / 2, null, null).findViewById(R.id.second_msg);
		assertEquals(page.getResources().getColor(R.color.confirm_highlight), shownAmount.getCurrentTextColor());
		// 20 sp is converted to pixels with scaledDensity, and compared with a tolerance of 0.01.
		assertEquals(20 * page.getResources().getDisplayMetrics().scaledDensity, shownAmount.getTextSize(), 0.01);
	}

	@Test
	public void savedAccountSwipesToDeleteAndKeepsItsRemark() {
		BaseActivity page = tile("水费");
		ListAccount accounts = page.findViewById(R.id.lvAccount);
		// Two saved accounts are listed for the first company.
		until(() -> accounts.getChildCount() == 2);
		AppRun.pickMonth(2024, 3);
		// 第2行的备注：离开输入框即保存
		EditText remark = accounts.getChildAt(1).findViewById(R.id.rightText2);
		remark.requestFocus();
		remark.setText("老房子");
		// Moving focus to another field is the blur that saves the remark typed on row 2.
		page.findViewById(R.id.etHistoryInput).requestFocus();
		View row = accounts.getChildAt(0);
		swipeRight(row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.llDelete).getVisibility());
		// 往回拨一点收起删除（手指抬起时偏下，不算轻点：轻点会查询这一行的账单），再右滑删除
		touch(row, MotionEvent.ACTION_DOWN, 80, 10);
		touch(row, MotionEvent.ACTION_MOVE, 60, 10);
		touch(row, MotionEvent.ACTION_UP, 60, 25);
		assertEquals(View.GONE, row.findViewById(R.id.llDelete).getVisibility());
		swipeRight(row);
		row.findViewById(R.id.btnDelete).performClick();
		// Only the second account remains after the first is deleted.
		until(() -> texts(accounts, R.id.leftSubText).equals(Arrays.asList("户号：0109876543")));
		// 轻点留下的一行：打开它的账单
		touch(accounts.getChildAt(0), MotionEvent.ACTION_DOWN, 10, 10);
		// Down and up only 2 pixels apart count as a tap, which queries this row's bills.
		touch(accounts.getChildAt(0), MotionEvent.ACTION_UP, 12, 12);
		BaseActivity bills = next();
		until(() -> texts(bills.findViewById(R.id.lbBills), R.id.tfSubTitle).contains("0109876543"));
		// 再打开：留下的账户带着备注
		ListAccount again = tile("水费").findViewById(R.id.lvAccount);
		until(() -> again.getChildCount() == 1);
		// The remark survives both the deletion of the other row and reopening the page.
		assertEquals("老房子", ((EditText) again.getChildAt(0).findViewById(R.id.rightText2)).getText().toString());
	}

	@Test
	public void reminderTogglesAndDeletes() {
		BaseActivity page = tile("提醒");
		ListUfeeSetting list = page.findViewById(R.id.lvSetting);
		// Two reminders are listed: water, then electricity.
		until(() -> list.getChildCount() == 2);
		SlipButton elec = list.getChildAt(1).findViewById(R.id.btnNeedOrNot);
		assertFalse(elec.isChecked());
		touch(elec, MotionEvent.ACTION_DOWN, 1, 1);
		// Dragging from the left edge to the right edge turns the switch on.
		touch(elec, MotionEvent.ACTION_UP, elec.getWidth() - 1, 1);
		assertTrue(elec.isChecked());
		// 开关的请求回来后再删第1条
		until(() -> String.valueOf(ClientEngine.getInstance().restoreValue("ALARM_LIST_KEY")).split("\"01\"").length == 3);
		View water = list.getChildAt(0);
		swipeRight(water);
		water.findViewById(R.id.btnDelete).performClick();
		// Both the list and the stored value must drop the water reminder.
		until(() -> list.getCount() == 1 && !String.valueOf(ClientEngine.getInstance().restoreValue("ALARM_LIST_KEY")).contains("水费"));
		// 再打开：服务器上只剩电费且开着，显示页面时排定每月20日9点的提醒
		page = tile("提醒");
		ListUfeeSetting again = page.findViewById(R.id.lvSetting);
		until(() -> again.getChildCount() == 1);
		assertEquals(Arrays.asList("电费"), texts(again, R.id.tfTitle));
		assertTrue(((SlipButton) again.findViewById(R.id.btnNeedOrNot)).isChecked());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		// Exactly one alarm is scheduled, for the one remaining reminder that is on.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm's intent carries PUSH_TYPE "08".
		assertEquals("08", shadowOf(alarm.operation).getSavedIntent().getStringExtra("PUSH_TYPE"));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Calendar.getInstance uses the default time zone, so day 20 at 9 o'clock is checked in
		// local time.
		assertEquals(20, at.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
	}

	// 账户充值：账号框输入时，下拉列出以输入开头的充值过的账号
	@Test
	public void accountHistoryReachesItsBox() {
		AutoCompleteTextView box = tile("账户充值").findViewById(R.id.actvInput);
		until(() -> box.getAdapter() != null);
		box.setText("us");
		// Typing "us" narrows the list to a single saved account that starts with it.
		until(() -> box.getAdapter().getCount() == 1 && "user@example.com".equals(box.getAdapter().getItem(0)));
	}

	// 缴费表单打开提醒：查询时保存，左侧菜单的提醒列出并排定；到时打开燃气费并亮起提醒小红点，
	// 删除后再显示页面即取消，看过提醒列表小红点消失
	@Test
	public void aFormReminderIsListedScheduledFiredAndCancelled() {
		BaseActivity form = tile("燃气费");
		until(() -> BaseActivity.findViewByName("ufee_query") != null);
		SlipButton alarmSwitch = form.findViewById(R.id.btnAlarmSwitch);
		touch(alarmSwitch, MotionEvent.ACTION_DOWN, 1, 1);
		touch(alarmSwitch, MotionEvent.ACTION_UP, alarmSwitch.getWidth() - 1, 1);
		// The date and time pickers appear only after the switch is on.
		assertEquals(View.VISIBLE, form.findViewById(R.id.llInputTimeLayout).getVisibility());
		((Spinner) form.findViewById(R.id.spDate)).setSelection(9);
		((Spinner) form.findViewById(R.id.spTime)).setSelection(2);
		((EditText) form.findViewById(R.id.etHistoryInput)).setText("5500998877");
		AppRun.pickMonth(2024, 3);
		BaseActivity.findViewByName("ufee_query").performClick();
		// The bill page the query opens is followed but not used.
		next();
		// The reminder is saved as part of the query, so the test waits for it in the stored
		// value.
		until(() -> String.valueOf(ClientEngine.getInstance().restoreValue("ALARM_LIST_KEY")).contains("燃气费"));
		menu.findViewById(R.id.llAlarm).performClick();
		BaseActivity page = next();
		ListUfeeSetting list = page.findViewById(R.id.lvSetting);
		// The new gas reminder is listed after the water and electricity ones.
		until(() -> list.getChildCount() == 3);
		assertEquals(Arrays.asList("水费", "电费", "燃气费"), texts(list, R.id.tfTitle));
		ShadowAlarmManager.ScheduledAlarm alarm = gasAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Date position 9 and time position 2 are expected to give day 10 at 10:00.
		assertEquals(Arrays.asList(10, 10, 0), Arrays.asList(at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY),
				at.get(Calendar.MINUTE)));
		// A second MainMenu is built from the alarm's saved intent, as the alarm going off would
		// start it.
		ActivityController<MainMenu> fired = Robolectric.buildActivity(MainMenu.class,
				shadowOf(alarm.operation).getSavedIntent()).setup();
		// That menu opens the gas fee form, as 522 confirms through its first company.
		next();
		until(() -> BaseActivity.findViewByName("ufee_company") != null);
		assertEquals("市燃气集团", ((Spinner) BaseActivity.findViewByName("ufee_company")).getItemAtPosition(0));
		// The red dot for a new reminder shows on the menu the alarm started.
		assertEquals(View.VISIBLE, fired.get().findViewById(R.id.tvAlarmNew).getVisibility());
		// The gas reminder is deleted from the list page opened earlier.
		View gas = list.getChildAt(2);
		swipeRight(gas);
		gas.findViewById(R.id.btnDelete).performClick();
		until(() -> !String.valueOf(ClientEngine.getInstance().restoreValue("ALARM_LIST_KEY")).contains("燃气费"));
		// Opening the reminder page again is what cancels the deleted reminder's alarm.
		fired.get().findViewById(R.id.llAlarm).performClick();
		next();
		until(() -> gasAlarm() == null);
		// Pausing and resuming makes the menu re-check the dot after the reminder list has been
		// seen.
		fired.pause().resume();
		assertEquals(View.GONE, fired.get().findViewById(R.id.tvAlarmNew).getVisibility());
	}

	/**
	 * Returns the scheduled alarm whose intent has PUSH_TYPE "09", or null if none does, so until
	 * can wait for the cancellation.
	 */
	private static ShadowAlarmManager.ScheduledAlarm gasAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if ("09".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("PUSH_TYPE"))) {
				return alarm;
			}
		}
		return null;
	}
}
