/*
 * Base activity for slide-away pages. It maps framework page ids to activity classes and starts
 * the next page. It also lets the user drag a handle to move the content view, which then snaps
 * back or slides off. openPage picks targetIntent, and navigateTo consumes it and clears it.
 * onResume must run before navigateTo can register a close receiver, because onResume is what
 * finds contentView. Touch state lives in this activity's fields and is driven by
 * SlidingPanelTouchListener, while contact and date picks come back through onActivityResult.
 */
package com.unionpay.kalefu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.DialogButton;
import com.midario.client.frame.ui.DialogCallbacks;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.alarm.AlarmScheduler;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.ui.MidarioInput;
import com.unionpay.kalefu.ui.ProgressBarWaiting;
import com.unionpay.kalefu.ui.ResultCallback;
import com.unionpay.kalefu.ui.TrainButton;
import com.unionpay.kalefu.ui.TrainDate;
import com.unionpay.kalefu.ui.TrainListDate;

public class SlidingPanelActivity extends BaseActivity {
	public static Dialog currentDialog = null;
	/**
	 * Shared by all instances: each registration raises it before use and each unregistration
	 * lowers it, so the newest close receiver gets the highest priority and hears an ordered
	 * broadcast first.
	 */
	private static int receiverPriority = 1;

	public SlidingPanelActivity() {
	}

	/**
	 * Set by openPage for known page ids, otherwise built in navigateTo from the requested class;
	 * navigateTo sets it back to null after starting the page.
	 */
	Intent targetIntent = null;
	/**
	 * Action of the ordered broadcasts sent by the slide gesture and of the receiver registered in
	 * navigateTo.
	 */
	String closeAction = "PAGE_CLOSE_ADVICE";
	IntentFilter closeFilter = null;
	private View decorView = null;
	View contentView = null;
	/**
	 * Drag state written by SlidingPanelTouchListener: the raw Y at touch down and the pointer
	 * that started the drag, -1 when none is tracked.
	 */
	int touchStartY = -1, activePointerId = -1;

	/**
	 * Shared by every instance; each message it gets scrolls a view by one animation step.
	 */
	static Handler scrollHandler = new SlidingPanelScrollHandler();

	/**
	 * Written by WelcomeActivity's onPause and onResume.
	 */
	protected boolean resumed = false;
	private BroadcastReceiver closeReceiver = null;

	/**
	 * 在当前Activity上创建等待对话框
	 */
	static Dialog createWaitingDialog(String title, String message,
			DialogButton[] buttons) {
		// The dialog is built on the engine's current activity, not on one passed in, and a touch
		// outside it does not cancel it.
		BaseActivity activity = ClientEngine.getInstance().getActivity();
		Dialog dialog = new Dialog(activity, R.style.HPDialog);
		ProgressBarWaiting waiting = (ProgressBarWaiting) LayoutInflater.from(
				activity.getApplicationContext()).inflate(
				R.layout.progressbarwaiting_layout, null);
		waiting.setButtons(buttons);
		dialog.setContentView(waiting);
		dialog.setCanceledOnTouchOutside(false);
		waiting.startWaiting();
		waiting.setDialog(dialog);
		waiting.setTitle(title);
		waiting.setMessage(message);
		return dialog;
	}

	/**
	 * 以对话框形式打开url
	 */
	static void openUrlDialog(SlidingPanelActivity activity, String url) {
		// UrlDialogActivity reads the url extra in onCreate; the new page slides up and the
		// current one gets no exit animation.
		Intent intent = new Intent(activity.getApplicationContext(),
				UrlDialogActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_up_in, 0);
	}

	/**
	 * Static bridge that lets PhoneChoiceListener reach the private fillPhoneNumber.
	 */
	static void deliverPhoneNumber(SlidingPanelActivity activity, String name,
			String number) {
		activity.fillPhoneNumber(name, number);
	}

	private void fillPhoneNumber(String name, String number) {
		HpApplication app = (HpApplication) this.getApplication();
		// The receiver is looked up in the application's shared activities map under
		// MidarioInput.storageKey; with no receiver stored, the name and number are dropped.
		ResultCallback callback = (ResultCallback) app.activities
				.get(MidarioInput.storageKey);
		if (callback != null) {
			callback.onResult(name, number);

			// Clearing the slot means each stored callback gets at most one result, so a later
			// pick does not reach it again.
			app.activities.put(MidarioInput.storageKey, null);
		}
	}

	// 读取选中联系人的手机号码
	private void readContactPhone(Intent data) {
		// Reached only for request 3331 with RESULT_OK; a null intent means nothing was picked.
		if (data == null) {
			return;
		}

		try {
			Uri uri = data.getData();
			// Only the first row of the picked contact is read, for its display name and _ID.
			Cursor cursor = this.managedQuery(uri, null, null, null, null);

			cursor.moveToFirst();

			String displayName = cursor.getString(cursor
					.getColumnIndexOrThrow("display_name"));
			int id = cursor.getInt(cursor
					.getColumnIndex(BaseColumns._ID));

			String phoneNumber = "";
			StringBuffer phones = new StringBuffer();

			// Phone rows are matched on the CONTACT_ID of the picked contact.
			Cursor cursorPhones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ id, null, null);

			// The array is sized to the row count, so each row fills one slot in cursor order.
			String[] phoneNumbers = new String[cursorPhones.getCount()];
			if (cursorPhones.moveToFirst()) {
				int index = 0;
				do {
					int phoneType = cursorPhones
							.getInt(cursorPhones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					phoneNumber = cursorPhones
							.getString(cursorPhones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					int labelResource = android.provider.ContactsContract.CommonDataKinds.Phone
							.getTypeLabelResource(phoneType);
					phoneNumbers[index++] = phoneNumber;
					phones.append(getString(labelResource) + ": " + phoneNumber
							+ "\n");

				} while (cursorPhones.moveToNext());
			}
			cursorPhones.close();
			// 联系人多个号码是弹出选择号码框
			if (phoneNumbers.length > 1) {

				// Two or more numbers, say a mobile and a home one, give a single-choice list with
				// nothing preselected; PhoneChoiceListener delivers the one tapped.
				new AlertDialog.Builder(this)
						.setTitle("请选择需要的手机号码")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(phoneNumbers, -1,
								new PhoneChoiceListener(this, displayName,
										phoneNumbers)).show();
			} else {
				try {
					// With exactly one row, phoneNumber holds that row's number; with no rows it
					// still has its initial value.
					fillPhoneNumber(displayName, phoneNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	private void unregisterCloseReceiver() {
		// Acts only while a receiver is held, so calls from onResume, navigateTo and onDestroy
		// lower the shared priority once per registration.
		if (closeReceiver != null) {
			receiverPriority--;
			this.unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
	}

	/**
	 * 跳转页面回调函数
	 */
	@Override
	public final void openPage(JsonValue pageDesc) {
		String id = JsonCodec.getString(pageDesc, "id", null);
		// Ids are matched ignoring case; FillInfo and ConfirmScreen both open UPNoCardActivity,
		// and an unknown id leaves targetIntent as it was.
		if (id.equalsIgnoreCase("SwiperScreen")) {
			targetIntent = new Intent(this, SwiperCardActivity.class);
		} else if (id.equalsIgnoreCase("ChangePassword")) {
			targetIntent = new Intent(this, InputOnActivity.class);
		} else if (id.equalsIgnoreCase("FillInfo")) {
			targetIntent = new Intent(this, UPNoCardActivity.class);
		} else if (id.equalsIgnoreCase("ConfirmScreen")) {
			targetIntent = new Intent(this, UPNoCardActivity.class);
		} else if (id.equalsIgnoreCase("ServiceAgreement")) {
			targetIntent = new Intent(this, ServiceAgreement.class);
		}

		// targetIntent is chosen before super.openPage runs; navigateTo uses it whenever it is
		// non-null.
		super.openPage(pageDesc);
	}

	@Override
	public void navigateTo(Class<?> cls) {
		if (targetIntent == null) {
			Log.e("TAG", "cls.getName()" + cls.getName());

			// A request for the BaseActivity class itself is redirected to SwiperController.
			if (cls.getName().equalsIgnoreCase(BaseActivity.class.getName())) {
				cls = SwiperController.class;
			}

			targetIntent = new Intent(SlidingPanelActivity.this, cls);
		}

		startPage(targetIntent);

		// When leaving MainMenu, every page except SwiperCardActivity slides up.
		if ((getClass().getName().equals(MainMenu.class.getName()))
				&& (!targetIntent.getComponent().getClassName().equals(SwiperCardActivity.class.getName()))) {

			overridePendingTransition(R.anim.push_up_in, 0);
		}

		String currentPage = getClass().getName();
		// A close receiver is registered, at the next higher priority, only by pages other than
		// MainMenu and WelcomeActivity whose onResume has already found contentView.
		if (contentView != null
				&& !currentPage.equalsIgnoreCase(MainMenu.class.getName())
				&& !currentPage.equalsIgnoreCase(WelcomeActivity.class
						.getName())) {
			// A second navigation before this page resumes replaces the receiver it registered.
			unregisterCloseReceiver();
			closeReceiver = new VisibilityReceiver(this);
			closeFilter = new IntentFilter();
			closeFilter.addAction(closeAction);
			closeFilter.setPriority(++receiverPriority);
			registerReceiver(closeReceiver, closeFilter);
		}

		// Cleared so the next navigation does not reuse this intent.
		targetIntent = null;
	}

	@Override
	public void onPageShown() {
		// Schedules alarms with the application context each time the page is shown.
		AlarmScheduler alarm = new AlarmScheduler();
		alarm.schedule(getApplicationContext());
	}

	protected final void setupLoadingCallback() {

		// Installs a handler bound to this activity in the static DialogCallbacks.handler; the
		// last caller replaces any earlier one.
		DialogCallbacks.handler = new DialogCallbackHandler(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("TAG", "***********onActivityResult--" + this.getClass().getName());
		// Other results skip handling but still reach super.
		if (resultCode == RESULT_OK) {
			// 3331 is a contact pick, 3334 and 3335 are dates for the view with id spDate, and
			// 3336 sets the train button's value from the value extra.
			switch (requestCode) {
			case 3331:
				readContactPhone(data);
				break;
			case 3334:
				// The same id spDate is cast to TrainDate for 3334 and to TrainListDate for 3335,
				// so the request code has to match the layout on screen.
				TrainDate dateMenu1 = (TrainDate) this.findViewById(R.id.spDate);
				dateMenu1.onDateSelected(data);
				break;
			case 3335:
				TrainListDate trainListDate = (TrainListDate) this
						.findViewById(R.id.spDate);
				trainListDate.onDateSelected(this, data);
				break;
			case 3336:
				TrainButton trainButton = (TrainButton) this
						.findViewById(R.id.btnTrainButton);
				trainButton.setValue(data.getStringExtra("value"));
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops any close receiver still held when the page goes away.
		unregisterCloseReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("TAG", "onResume");
		// The receiver from navigateTo is dropped as soon as this page is back in front, so it
		// exists only while a page opened from here covers it.
		unregisterCloseReceiver();
		// Looked up once per instance; contentView is the view the drag moves, and a layout
		// without hpHandle gets no drag listener.
		if (decorView == null) {
			decorView = this.getWindow().getDecorView();

			View hpHandle = decorView.findViewById(R.id.hpHandle);

			contentView = decorView.findViewById(android.R.id.content);
			if (hpHandle != null) {
				hpHandle.setOnTouchListener(new SlidingPanelTouchListener(this));
			}
		}
	}

}
