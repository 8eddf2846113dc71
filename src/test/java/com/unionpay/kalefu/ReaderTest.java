package com.unionpay.kalefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bbpos.cswiper.CSwiperController;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.lib.CSwiperCallStateService;
import com.unionpay.kalefu.lib.SwiperManager;
import com.unionpay.kalefu.ui.LoadingDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Card reader and trades (J13-J20): function pages opened from the main menu, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	static final String READY_CSN = "1234567890ABCDEF0001", PIN_CSN = "1234567890ABCDEF0002";
	static final String TRACK2 = "6222021234567890123=49121010000000000", MASKED = "622202*********0123";

	private final Application app = RuntimeEnvironment.getApplication();
	private final Globals program = ClientEngine.getInstance().globals;
	private AppServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		if (!program.get("closeService").isnil()) {
			program.get("closeService").call();
		}
	}

	@Test
	public void aReaderWithoutPinIsReadyAndTheProgramStartsTheSwipe() {
		Activity page = openFunction("btnBalanceEnquiry").get();
		Activity check = plug(READY_CSN).get();
		assertEquals(app.getString(R.string.vpos_in), text(check, R.id.tf_swiper_Tips));
		idle(1000);
		assertEquals(CSwiperController.CSwiperControllerState.STATE_RECORDING, reader().getCSwiperState());
		// a reader without a password offers no password change
		assertEquals(View.GONE, page.findViewById(R.id.btnChangePwd).getVisibility());
	}

	@Test
	public void theServerChecksTheReaderPinOnThePinPad() {
		Activity page = openFunction("btnBalanceEnquiry").get();
		Activity check = plug(PIN_CSN).get();
		assertEquals(View.VISIBLE, check.findViewById(R.id.llInput_pass).getVisibility());
		type(check, 1, 3);
		check.findViewById(R.id.btnPassWordOk).performClick();
		assertEquals(1, dots(check));
		type(check, 5, 7, 9);
		// 密码错误：提示并清空，在同一个密码框里再输
		assertTrue(await(() -> text(check, R.id.tfTips).equals("刷卡器密码错误，请重新输入")));
		assertEquals(View.VISIBLE, check.findViewById(R.id.llInput_pass).getVisibility());
		assertEquals(0, dots(check));
		type(check, 2, 4, 6, 8);
		assertTrue(await(() -> text(check, R.id.tf_swiper_Tips).equals(app.getString(R.string.vpos_in))));
		idle(1000);
		assertEquals(CSwiperController.CSwiperControllerState.STATE_RECORDING, reader().getCSwiperState());

		// 刷卡页的修改密码按钮（有密码的刷卡器）：改为1357后，服务器只认新密码
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnChangePwd).getVisibility());
		page.findViewById(R.id.btnChangePwd).performClick();
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Activity change = next().get();
		assertEquals("修改刷卡器密码", text(change, R.id.hpTitle));
		((TextView) change.findViewById(R.id.etOldPwd)).setText("2468");
		((TextView) change.findViewById(R.id.etNewPwd)).setText("1357");
		change.findViewById(R.id.btnPwdSubmit).performClick();
		assertTrue(await(change::isFinishing));
		CSwiperController.unplug(app);
		idle(0);
		Activity again = plug(PIN_CSN).get();
		type(again, 1, 3, 5, 7);
		assertTrue(await(() -> text(again, R.id.tf_swiper_Tips).equals(app.getString(R.string.vpos_in))));
	}

	@Test
	public void aSwipeReportsTheMaskedCardAndUnpluggingClearsIt() {
		Activity page = checkedReader("btnBalanceEnquiry", READY_CSN).get();
		assertTrue(CSwiperController.swipe(TRACK2));
		idle(0);
		assertEquals(MASKED, ClientEngine.getInstance().getGlobalData("BANK_CARD_INFO"));
		assertTrue(await(() -> text(page, R.id.tfNumber).equals("6/10")));
		Activity pin = next().get();
		assertEquals("余额查询 " + MASKED, text(pin, R.id.tfCard));
		CSwiperController.unplug(app);
		idle(0);
		assertNull(SwiperController.csn);
		assertNull(ClientEngine.getInstance().getGlobalData("BANK_CARD_INFO"));
		assertEquals(app.getString(R.string.vpos_out), text(next().get(), R.id.tf_swiper_Tips));
	}

	// J34: the repayment form's next step opens the swipe page under its title; once the reader is checked it
	// is ready (step 3); six more digits after the result start no second trade; back from the PIN page the
	// reader waits for a swipe again (step 3); the notice goes by text, with the remark, to the phone the form gave
	@Test
	public void aRepaymentFromItsTileEndsWithItsSerialAndCode00() {
		Activity form = tapTile("信用卡还款");
		View notify = form.findViewById(R.id.btnNeedOrNot);
		notify.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		notify.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, notify.getWidth() - 1, 1, 0));
		((TextView) form.findViewById(R.id.tfPhone).findViewById(R.id.actvInput)).setText("13800138000");
		((TextView) form.findViewById(R.id.tfRemark)).setText("三月账单");
		repay(form, "6225880012345678");
		Activity page = checked(swipePage(), READY_CSN).get();
		assertEquals("信用卡还款", text(page, R.id.hpTitle));
		assertEquals("信用卡还款：" + app.getString(R.string.vpos_in), text(page, R.id.tfInfo));
		assertTrue(await(() -> text(page, R.id.tfNumber).equals("3/10")));
		ActivityController<Activity> pin = swiped();
		assertEquals("招商银行 6225880012345678 超级还款100.00元，短信通知13800138000", text(pin.get(), R.id.tfCard));
		String result = pay(pin.get(), "123456");
		assertTrue(result.matches("交易成功（00），流水号\\d{12}，清算日\\d{4}"));
		assertEquals(result, pay(pin.get(), "123456"));
		assertEquals("[13800138000 尾号5678的信用卡已还款100.00元，备注：三月账单]", server.texts().toString());
		pin.pause().stop().destroy();
		idle(0);
		assertEquals(CSwiperController.CSwiperControllerState.STATE_RECORDING, reader().getCSwiperState());
		assertTrue(await(() -> text(page, R.id.tfNumber).equals("3/10")));
	}

	// J34: the payee picked from the saved accounts; the swiped card's bin is listed in the rate reply's
	// prefBins, so its rate gives the fee; an amount that is no positive number opens no swipe page
	@Test
	public void aTransferToASavedPayeeTakesThePreferentialFeeAndIsPaid() {
		Activity form = tapTile("超级转账");
		ListView accounts = form.findViewById(R.id.lvAccount);
		assertTrue(await(() -> accounts.getChildCount() == 2));
		View row = accounts.getChildAt(1);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 12, 0));
		assertTrue(await(() -> text(form, R.id.etPayee).equals("6227001234567895678")));
		((TextView) form.findViewById(R.id.etMoney)).setText(".");
		form.findViewById(R.id.btnConfirm).performClick();
		idle(0);
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());
		((TextView) form.findViewById(R.id.etMoney)).setText("200.00");
		form.findViewById(R.id.btnConfirm).performClick();
		checked(swipePage(), READY_CSN);
		Activity pin = swiped().get();
		assertEquals("转入李四 6227001234567895678 200.00元，手续费0.10元", text(pin, R.id.tfCard));
		assertTrue(pay(pin, "123456").startsWith("交易成功（00），流水号"));
	}

	// J15: a repayment of 30 million yuan (past an int of fen; the forms stop below a million) reaches the bank
	// whole, which refuses it for the card's balance; a merchant trade whose info has no country goes out under
	// 156 (the server holds no order 1)
	@Test
	public void aHugeAmountAndAMissingCountryStillReachTheBank() {
		checkedReader("btnBalanceEnquiry", READY_CSN);
		CSwiperController.swipe(TRACK2);
		idle(0);
		assertEquals("51", trade(1, "type = 'CreditCardRepayment', terminalId = '10022900', orderId = '1', "
				+ "transAmount = '30000000.00', account2 = '6225880012345678'"));
		assertEquals("25", trade(3, "type = 'Purchase', merchantId = '898310048990011', terminalId = '10022900', "
				+ "orderId = '1', transAmount = '50'"));
	}

	// J35: the confirm gets the order from the server and pays it by card
	@Test
	public void aMobileRechargePaysItsOrder() throws Exception {
		Activity form = tapTile("手机充值");
		((TextView) form.findViewById(R.id.actvInput)).setText("13800138000");
		// 服务器迟迟不答时取消下单的等待框：这个下单之后的应答（断开或订单）不再有下文
		((TextView) form.findViewById(R.id.etMoney)).setText("50");
		server.stop();
		try (ServerSocket silent = new ServerSocket(server.getPort(), 50, InetAddress.getByName("127.0.0.1"))) {
			form.findViewById(R.id.btnConfirm).performClick();
			idle(0);
			Dialog waiting = ShadowDialog.getLatestDialog();
			((ViewGroup) waiting.findViewById(R.id.pbwButtons)).getChildAt(0).performClick();
			assertFalse(waiting.isShowing());
			idle(0);
		}
		server = AppRun.startServer();
		form.findViewById(R.id.btnConfirm).performClick();
		ActivityController<SwiperCardActivity> swipe = swipePage();
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("手机充值", text(checked(swipe, READY_CSN).get(), R.id.hpTitle));
		Activity pin = swiped().get();
		assertTrue(text(pin, R.id.tfCard).matches("话费充值 订单\\d{14} 支付50.00元"));
		assertTrue(pay(pin, "123456").startsWith("交易成功（00），流水号"));
	}

	// J35: an Alipay e-mail typed key by key into the account box, recharged by card, heads the box's history next time
	@Test
	public void anAlipayEmailIsRechargedAndThenOfferedByTheHistory() {
		Activity menu = startApp();
		Activity form = AppRun.tapTile(menu, "账户充值");
		TextView box = form.findViewById(R.id.actvInput);
		box.setText("");
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("pay.me@example.org".toCharArray())) {
			box.dispatchKeyEvent(key);
		}
		assertEquals("pay.me@example.org", box.getText().toString());
		((TextView) form.findViewById(R.id.etMoney)).setText("20");
		form.findViewById(R.id.btnConfirm).performClick();
		checked(swipePage(), READY_CSN);
		assertTrue(pay(swiped().get(), "123456").startsWith("交易成功（00），流水号"));
		AutoCompleteTextView again = AppRun.tapTile(menu, "账户充值").findViewById(R.id.actvInput);
		assertTrue(await(() -> again.getAdapter() != null && "pay.me@example.org".equals(again.getAdapter().getItem(0))));
	}

	// J35: a game picked from the hot games and a typed game account, paid by card; the account is then offered by
	// the saved game accounts, whose row fills the account and its game
	@Test
	public void aGameRechargeWithATypedAccountIsPaidAndTheAccountOfferedNextTime() {
		Activity menu = startApp();
		Activity form = AppRun.tapTile(menu, "游戏充值");
		ListView[] games = new ListView[1];
		assertTrue(await(() -> {
			form.findViewById(R.id.btnHotGames).performClick();
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			return popup != null && (games[0] = popup.getContentView().findViewById(R.id.list)).getCount() > 0;
		}));
		games[0].performItemClick(games[0].getChildAt(0), 0, 0);
		assertTrue(await(() -> !text(form, R.id.tvGameName).isEmpty()));
		String game = text(form, R.id.tvGameName);
		((TextView) form.findViewById(R.id.etGameAccount)).setText("player01");
		((TextView) form.findViewById(R.id.etMoney)).setText("30");
		form.findViewById(R.id.btnConfirm).performClick();
		checked(swipePage(), READY_CSN);
		assertTrue(pay(swiped().get(), "123456").startsWith("交易成功（00），流水号"));
		Activity next = AppRun.tapTile(menu, "游戏充值");
		ListView saved = next.findViewById(R.id.lvAccount);
		assertTrue(await(() -> saved.getChildCount() == 1));
		View row = saved.getChildAt(0);
		assertEquals("游戏帐号：player01", text(row, R.id.leftSubText));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 12, 0));
		assertTrue(await(() -> text(next, R.id.etGameAccount).equals("player01") && text(next, R.id.tvGameName).equals(game)));
	}

	@Test
	public void aBalanceEnquiryShowsTheServersBalance() {
		assertEquals("可用余额：12345.67元", balance());
	}

	@Test
	public void eachBillEnquiryReturnsItsParsedShape() {
		checkedReader("btnBalanceEnquiry", READY_CSN);
		LuaValue banks = enquiry(110, "110");
		assertEquals(3, banks.length());
		assertEquals("招商银行", banks.get(3).tojstring());
		LuaValue card = enquiry(112, "1126225880012345678");
		assertEquals(1, card.get("flag").toint());
		assertEquals("招商银行", card.get("name").tojstring());
		LuaValue rates = enquiry(113, "113TRANSFER");
		assertEquals(0.001, rates.get("A").get("feeRate").todouble(), 1e-9);
		assertEquals("5.00", rates.get("B").get("minFee").tojstring());
		assertEquals("621700", rates.get("prefBins").get("bins").get(2).tojstring());
		LuaValue repay = enquiry(113, "113REPAY");
		assertTrue(repay.get("B").isnil());
		assertEquals("招商银行信用卡免费还款", repay.get("prefBins").get("description").tojstring());
	}

	// J18: the 水费 tile's form (typed account, chosen month) -> its bills -> confirm -> 支付 -> swipe -> the bank's
	// bill query 111 -> PIN -> trade 9; swiped again, the paid bill is no longer found and 114 lists the companies
	@Test
	public void aWaterBillIsQueriedFromItsTileConfirmedAndPaid() {
		Activity form = tapTile("水费");
		assertTrue(await(() -> BaseActivity.findViewByName("ufee_query") != null));
		((TextView) form.findViewById(R.id.etHistoryInput)).setText("0101234567");
		AppRun.pickMonth(2024, 2);
		BaseActivity.findViewByName("ufee_query").performClick();
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Activity bills = next().get();
		// 2023年12月至2024年02月三期，1月及以前已缴：选第3期（2月）
		ViewGroup lbBills = bills.findViewById(R.id.lbBills);
		assertTrue(await(() -> lbBills.getChildCount() == 1 && bills.findViewById(R.id.errView).getVisibility() == View.VISIBLE));
		// 查询账单时的等待框随应答关闭
		assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).findFirst().get().isShowing());
		Spinner list = (Spinner) lbBills.getChildAt(0);
		assertEquals(3, list.getCount());
		list.setSelection(2);
		assertTrue(await(() -> bills.findViewById(R.id.detailView).getVisibility() == View.VISIBLE));
		bills.findViewById(R.id.btnPay).performClick();
		assertEquals("水费", text(checked(swipePage(), READY_CSN).get(), R.id.hpTitle));
		ActivityController<Activity> pin = swiped();
		assertEquals("市自来水公司 2024年02月账单 应缴53.95元", text(pin.get(), R.id.tfCard));
		assertTrue(pay(pin.get(), "123456").startsWith("交易成功（00），流水号"));
		pin.pause().stop().destroy();
		idle(0);
		CSwiperController.swipe(TRACK2);
		assertTrue(await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("缴费账单:未查到欠费账单；可缴费单位：市自来水公司")));
	}

	@Test
	public void aRingingCallStopsTheReader() {
		openFunction("btnBalanceEnquiry");
		plug(READY_CSN);
		idle(1000);
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(CSwiperCallStateService.class, service).create();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		idle(0);
		assertEquals(CSwiperController.CSwiperControllerState.STATE_IDLE, reader().getCSwiperState());
		assertFalse(CSwiperController.swipe(TRACK2));
		// the call over, the reader waits for a swipe again
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		idle(0);
		assertEquals(CSwiperController.CSwiperControllerState.STATE_RECORDING, reader().getCSwiperState());
	}

	@Test
	public void theSwipePageRestartsAFailedOrLateSwipeAndItsCloseButtonClosesTheReader() {
		ActivityController<SwiperCardActivity> page = checkedReader("btnBalanceEnquiry", READY_CSN);
		com.unionpay.kalefu.ui.SwiperCardView view = page.get().findViewById(R.id.conSwipe);
		CSwiperController.swipe("6222;02");
		idle(0);
		assertEquals("刷卡失败，请重新刷卡", ShadowToast.getTextOfLatestToast());
		idle(CSwiperController.swipeTimeout);
		assertEquals("刷卡超时，请重新刷卡", ShadowToast.getTextOfLatestToast());
		assertEquals(CSwiperController.CSwiperControllerState.STATE_RECORDING, reader().getCSwiperState());
		shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(view.getHolder());
		float density = app.getResources().getDisplayMetrics().density;
		float x = WelcomeActivity.screenWidth - 21 * density, y = 21 * density;
		BooleanSupplier closed = () -> {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			return page.get().isFinishing();
		};
		assertTrue(await(closed));
		view.surfaceDestroyed(view.getHolder());
		page.pause().stop().destroy();
		idle(0);
		assertEquals(CSwiperCallStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	// J13: a reader the server doesn't hold: the check screen shows the server's refusal
	@Test
	public void anUnregisteredReaderShowsTheServersRefusal() {
		openFunction("btnBalanceEnquiry");
		Activity check = plug("1234567890ABCDEF0009").get();
		assertEquals("该刷卡器未登记，请联系客服", text(check, R.id.tf_swiper_Tips));
	}

	// J13: Back from a swipe page stops the swipe and closes the reader service, so another tile's swipe page, the
	// reader still plugged in, checks it anew and reaches the ready text
	@Test
	public void backFromASwipePageLeavesTheReaderToTheNextOne() {
		Activity menu = startApp();
		AppRun.tile(menu, "btnBalanceEnquiry").performClick();
		ActivityController<SwiperCardActivity> first = checked(swipePage(), READY_CSN);
		// 刷卡器就绪、等待刷卡时按返回键离开
		first.get().onBackPressed();
		first.pause().stop().destroy();
		idle(0);
		repay(AppRun.tapTile(menu, "信用卡还款"), "6225880012345678");
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		ActivityController<SwiperCardActivity> page = next();
		// 刷卡器仍插着：检测页随即打开
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		next();
		assertTrue(await(() -> text(page.get(), R.id.tfInfo).equals("信用卡还款：" + app.getString(R.string.vpos_in))));
	}

	// J34: a card number the bank check refuses: its text shows and the swipe page closes back to the form
	@Test
	public void aFailedBankCheckShowsItsTextBackOnTheForm() {
		Activity form = tapTile("信用卡还款");
		repay(form, "62258");
		Activity page = checked(swipePage(), READY_CSN).get();
		CSwiperController.swipe(TRACK2);
		assertTrue(await(() -> "无效交易".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(await(page::isFinishing));
		assertFalse(form.isFinishing());
	}

	@Test
	public void thePinKeypadPreviewsTheKeyAndTakesSixDigits() {
		checkedReader("btnBalanceEnquiry", READY_CSN);
		CSwiperController.swipe(TRACK2);
		idle(0);
		Activity pin = next().get();
		Button five = key(pin, "5");
		five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(0);
		TextView preview = (TextView) ((ViewGroup) pin.findViewById(R.id.pwdKeyboard)).getChildAt(1);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals("5", preview.getText().toString());
		five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
		assertEquals(View.INVISIBLE, preview.getVisibility());
		for (int i = 0; i < 3; i++) {
			five.performClick();
		}
		key(pin, app.getString(R.string.btn_delete)).performClick();
		idle(0);
		assertEquals("●●●", text(pin, R.id.tfPin));
	}

	// ---- the app as its user runs it ----

	private String balance() {
		checkedReader("btnBalanceEnquiry", READY_CSN);
		CSwiperController.swipe(TRACK2);
		idle(0);
		return pay(next().get(), "123456");
	}

	/** Swipes the card; returns the PIN page the function opened. */
	private ActivityController<Activity> swiped() {
		CSwiperController.swipe(TRACK2);
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		return next();
	}

	/** Fills the repayment form with this card and 100.00 and taps its next step. */
	private static void repay(Activity form, String card) {
		((TextView) form.findViewById(R.id.etCreditCard)).setText(card);
		((TextView) form.findViewById(R.id.etMoney)).setText("100.00");
		form.findViewById(R.id.btnConfirm).performClick();
	}

	/** Types the trade PIN on the PIN page's keypad and returns the result the program shows. */
	private String pay(Activity pin, String digits) {
		for (char c : digits.toCharArray()) {
			key(pin, String.valueOf(c)).performClick();
		}
		idle(0);
		assertTrue(await(() -> !text(pin, R.id.tfResult).endsWith("…")));
		return text(pin, R.id.tfResult);
	}

	/** Starts a trade of this type and info (a Lua table's fields) with the card's PIN; returns the code it failed with. */
	private String trade(int type, String info) {
		program.load("code = nil setCallback(function(ok, serial, c) code = c end) startTrade(" + type + ", '123456', "
				+ "buildTransactionInfo({" + info + "}))").call();
		assertTrue(await(() -> !program.get("code").isnil()));
		return program.get("code").tojstring();
	}

	private LuaValue enquiry(int type, String serviceInfo) {
		program.load("billResult = nil billEnquiry(" + type + ", '" + serviceInfo + "', function(r, code, message) billResult = r or message end)").call();
		assertTrue(await(() -> !program.get("billResult").isnil()));
		return program.get("billResult");
	}

	/** Starts the app to its main menu and taps the function's tile; returns the page it opened. */
	private Activity tapTile(String title) {
		return AppRun.tapTile(startApp(), title);
	}

	private Activity startApp() {
		app.getSharedPreferences("ClientEngine", 0).edit().putString("guideShown", "1").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		return next().get();
	}

	/** Starts the app to its main menu and taps a function's tile. */
	private ActivityController<SwiperCardActivity> openFunction(String button) {
		AppRun.tile(startApp(), button).performClick();
		return swipePage();
	}

	/** The swipe page the program opened, its page number shown. */
	private ActivityController<SwiperCardActivity> swipePage() {
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		ActivityController<SwiperCardActivity> page = next();
		// 页码条的线程（真实时间）走完才淡入页码，淡入的帧推着时钟走：等它显示完再插刷卡器，
		// 否则读卡器的应答可能在检测页面建立之前到达
		assertTrue(await(() -> text(page.get(), R.id.tfNumber).equals("1/10")));
		idle(250);
		return page;
	}

	/** Plugs a reader into the jack; its check runs on the reader screen the app brings up. */
	private ActivityController<SwiperCardPasswordActivity> plug(String csn) {
		CSwiperController.plugIn(app, csn);
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		ActivityController<SwiperCardPasswordActivity> check = next();
		idle(250);
		assertTrue(await(() -> !text(check.get(), R.id.tf_swiper_Tips).equals(app.getString(R.string.vpos_ing))
				|| check.get().findViewById(R.id.llInput_pass).getVisibility() == View.VISIBLE));
		return check;
	}

	/** A function page whose reader passed its check; the reader screen has closed itself. */
	private ActivityController<SwiperCardActivity> checkedReader(String button, String csn) {
		return checked(openFunction(button), csn);
	}

	private ActivityController<SwiperCardActivity> checked(ActivityController<SwiperCardActivity> page, String csn) {
		ActivityController<SwiperCardPasswordActivity> check = plug(csn);
		idle(3000);
		assertTrue(check.get().isFinishing());
		check.pause().stop().destroy();
		return page;
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> ActivityController<T> next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static CSwiperController reader() {
		return ((SwiperManager) SwiperManager.getInstance()).cswiper;
	}

	private static void type(Activity check, int... digits) {
		int[] ids = {R.id.btnPassWord0, R.id.btnPassWord1, R.id.btnPassWord2, R.id.btnPassWord3, R.id.btnPassWord4,
				R.id.btnPassWord5, R.id.btnPassWord6, R.id.btnPassWord7, R.id.btnPassWord8, R.id.btnPassWord9};
		for (int d : digits) {
			check.findViewById(ids[d]).performClick();
		}
	}

	// cipher places showing a dot
	private static int dots(Activity check) {
		int n = 0;
		for (int id : new int[] {R.id.iv_cipher_one, R.id.iv_cipher_two, R.id.iv_cipher_three, R.id.iv_cipher_four}) {
			n += shadowOf(((android.widget.ImageView) check.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.common_cipher_point ? 1 : 0;
		}
		return n;
	}

	private static Button key(Activity pin, String text) {
		for (View v : pin.findViewById(R.id.pwdKeyboard).getTouchables()) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return (Button) v;
			}
		}
		throw new AssertionError("no key " + text);
	}

	/** Waits while the engine's threads and the server work, the clock running on (the reader answers after a while). */
	private static boolean await(BooleanSupplier condition) {
		return AppRun.waitFor(() -> {
			idle(50);
			return condition.getAsBoolean();
		});
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
