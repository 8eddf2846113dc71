/*
 * Robolectric tests of the function pages' form controls: the money field's two-decimal rule and
 * blur format, the count stepper's bounds, phone suggestions and the contact picker, the history
 * list's filter and delete, the switch that shows the phone field, and the water-fee form the
 * program builds. type() stands in for a keyboard, so input filters see one key at a time in the
 * same way typing sends it. Pages come from FormPageTest's open and tile helpers, and dynamic
 * fields are found by name through BaseActivity.findViewByName.
 */
package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Selection;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.AppRun;
import com.unionpay.kalefu.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J25: the form controls on the function pages, bound by the program to the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class FormControlsTest extends FormPageTest {

	/** Keys typed one by one over the selection, the cursor after what went in. */
	private static void type(EditText edit, String keys) {
		for (char key : keys.toCharArray()) {
			// left counts the characters after the selection, so the cursor can be put back after
			// whatever the filters let in. For example, with 12|34 left is 2; after typing x the
			// text is 12x34 and the cursor goes to 5 - 2 = 3.
			int start = edit.getSelectionStart(), left = edit.length() - edit.getSelectionEnd();
			// The change goes through the Editable, so the field's input filters apply just as
			// they would to a real key.
			edit.getText().replace(start, edit.getSelectionEnd(), String.valueOf(key));
			edit.setSelection(edit.length() - left);
		}
	}

	@Test
	public void moneyEditKeepsTwoDecimalsAndShowsCentsOnBlur() {
		BaseActivity page = open("btnMobile");
		EditText money = page.findViewById(R.id.etMoney);
		money.requestFocus();
		type(money, "100000.5");
		// 删掉小数点会成为1000005：小数点留下
		money.getText().delete(6, 7);
		assertEquals("100000.5", money.getText().toString());
		Selection.selectAll(money.getText());
		type(money, "999999.999");
		// The third decimal digit is refused, leaving 999999.99.
		assertEquals("999999.99", money.getText().toString());
		// 全选后输入：按替换后的值判断
		Selection.selectAll(money.getText());
		type(money, "5");
		assertEquals("5", money.getText().toString());
		page.findViewById(R.id.actvInput).requestFocus();
		// Moving focus to the phone box is the blur that formats 5 as 5.00.
		assertEquals("5.00", money.getText().toString());
		// 粘贴：全选后带小数点的金额按替换后的值判断；空的金额里两个小数点的不收
		money.getText().replace(0, money.length(), "3.5");
		assertEquals("3.5", money.getText().toString());
		money.getText().clear();
		money.getText().append("1.2.3");
		// Appending 1.2.3 as one edit is refused as a whole, so the field stays empty.
		assertEquals("", money.getText().toString());
	}

	@Test
	public void hpAmountStepsWithinItsBounds() {
		BaseActivity page = open("btnQQ");
		EditText count = page.findViewById(R.id.etAmount);
		page.findViewById(R.id.btnDecrement).performClick();
		// Decrementing from the starting 1 leaves it at 1.
		assertEquals("1", count.getText().toString());
		page.findViewById(R.id.btnIncrement).performClick();
		page.findViewById(R.id.btnIncrement).performClick();
		assertEquals("3", count.getText().toString());
		count.setText("999999");
		page.findViewById(R.id.btnIncrement).performClick();
		// 999999 is the upper bound, so an increment there changes nothing.
		assertEquals("999999", count.getText().toString());
		count.setText("0");
		// Setting 0 clears the field rather than showing zero.
		assertEquals("", count.getText().toString());
		page.findViewById(R.id.btnDecrement).performClick();
		// Decrementing from an empty field gives 1.
		assertEquals("1", count.getText().toString());
	}

	@Test
	public void suggestionOrContactPickFillsThePhoneInput() {
		// 手机里的联系人：联系人3，一个号码（号码行7）
		AppRun.contacts(new Object[] { 7, 3, "王五", "13711112222", 2 });
		BaseActivity page = open("btnMobile");
		// 候选：充值过的号码按已输入的文字筛选，点一条填入
		AutoCompleteTextView phone = page.findViewById(R.id.actvInput);
		until(() -> phone.getAdapter() != null);
		phone.setText("139");
		// Only one of the saved numbers starts with 139.
		until(() -> phone.getAdapter().getCount() == 1);
		// Clicking the suggestion row's view, not the list item, is what fills the box.
		phone.getAdapter().getView(0, null, (ViewGroup) phone.getParent()).performClick();
		assertEquals("13912345678", phone.getText().toString());
		page.findViewById(R.id.ivContact).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The contact picker is started with request code 3331.
		assertEquals(3331, pick.requestCode);
		// The result points at contact 3, whose single number is filled into the box.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 3)));
		assertEquals("13711112222", phone.getText().toString());
		// 代码里新建的输入框（没有属性）：默认的长度限制50
		MidarioInput made = new MidarioInput(page);
		made.input.setText("1234567890".repeat(6));
		// A field made in code has no length attribute, so 60 characters are cut to 50.
		assertEquals(50, made.input.length());
	}

	@Test
	public void historyShowsFillsAndDeletes() {
		BaseActivity page = open("btnQQ");
		InputHintListView history = page.findViewById(R.id.lvHistory);
		EditText qq = page.findViewById(R.id.etQQ);
		// Four history entries are shown while the QQ box is empty.
		until(() -> history.getCount() == 4);
		qq.setText("12");
		// Typing 12 keeps only the entries that start with it.
		until(() -> texts(history, R.id.tvName).equals(Arrays.asList("1234567", "12345678")));
		// Clicking the second entry fills the box, and the list narrows to that entry.
		history.performItemClick(history.getChildAt(1), 1, 1);
		until(() -> texts(history, R.id.tvName).equals(Arrays.asList("12345678")));
		assertEquals("12345678", qq.getText().toString());
		// 连点两次删除：第二次服务器已没有这条，提示它的信息
		history.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		// The second click is on the same row, before the first delete's reply updates the list.
		history.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		until(() -> history.getCount() == 0 && "没有这条历史记录".equals(ShadowToast.getTextOfLatestToast()));
		qq.setText("");
		// Clearing the box shows the three entries that remain.
		until(() -> texts(history, R.id.tvName).equals(Arrays.asList("10001", "1234567", "98765432")));
	}

	@Test
	public void creditRepayShowsThePhoneWithTheSwitch() {
		BaseActivity page = open("btnCreditCard");
		SlipButton notify = page.findViewById(R.id.btnNeedOrNot);
		View phone = page.findViewById(R.id.tfPhone);
		assertEquals(View.GONE, phone.getVisibility());
		touch(notify, MotionEvent.ACTION_DOWN, 1, 1);
		touch(notify, MotionEvent.ACTION_UP, notify.getWidth() - 1, 1);
		// Turning the switch on shows both the phone field and the remark field.
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tfRemark).getVisibility());
		touch(notify, MotionEvent.ACTION_DOWN, notify.getWidth() - 1, 1);
		touch(notify, MotionEvent.ACTION_UP, 1, 1);
		// Dragging back from right to left turns the switch off and hides the phone again.
		assertEquals(View.GONE, phone.getVisibility());
		// 给开关的值是整数（Integer）时同样按数字读：1为打开
		notify.updateView(page, null, "on", 1);
		assertTrue(notify.isChecked());
	}

	@Test
	public void ufeeDynamicBuildsItsFieldsAndReportsTheChoice() {
		BaseActivity page = tile("水费");
		until(() -> BaseActivity.findViewByName("ufee_usr_num") != null);
		Spinner company = (Spinner) BaseActivity.findViewByName("ufee_company");
		InputController number = (InputController) BaseActivity.findViewByName("ufee_usr_num");
		// The program supplies two companies for the water-fee form.
		assertEquals(2, company.getCount());
		assertEquals("请输入户号", number.inputView.getHint().toString());
		DateInputField month = (DateInputField) BaseActivity.findViewByName("ufee_month");
		AppRun.pickMonth(2024, 3);
		// The month picked through AppRun is shown as 2024-03.
		until(() -> "2024-03".equals(month.getText().toString()));
		ListAccount accounts = page.findViewById(R.id.lvAccount);
		until(() -> texts(accounts, R.id.leftSubText).equals(Arrays.asList("户号：0101234567", "户号：0109876543")));
		company.setSelection(1);
		// Choosing the second company reloads the saved accounts for that company only.
		until(() -> texts(accounts, R.id.leftSubText).equals(Arrays.asList("户号：0207654321")));
		assertEquals(Arrays.asList("城南水务"), texts(accounts, R.id.leftText));
		// 缴费提醒开关打开后才能选提醒日期和时间
		View alarmTime = page.findViewById(R.id.llInputTimeLayout);
		assertEquals(View.GONE, alarmTime.getVisibility());
		SlipButton alarm = page.findViewById(R.id.btnAlarmSwitch);
		touch(alarm, MotionEvent.ACTION_DOWN, 1, 1);
		touch(alarm, MotionEvent.ACTION_UP, alarm.getWidth() - 1, 1);
		assertEquals(View.VISIBLE, alarmTime.getVisibility());
		// The reminder date spinner offers 28 days.
		assertEquals(28, ((Spinner) page.findViewById(R.id.spDate)).getCount());
		// 密码字段：输入的字遮住
		ClientEngine.getInstance().globals.load("updateView('ufeeForm', 'items', {{id = 'ufee_pwd', type = 'password', label = '查询密码'}})").call();
		EditText password = (EditText) BaseActivity.findViewByName("ufee_pwd");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
