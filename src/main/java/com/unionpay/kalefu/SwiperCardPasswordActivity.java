/*
 * Shows the card-reader status screen and, when the server asks for it, a four-digit PIN pad,
 * switching between the two layouts with a fade-in. onCreate picks the first view from the "type"
 * extra, and SwiperController later drives the screen through updateState. onResponse handles two
 * kinds of reply: the CSN check uses needPwd to choose between the PIN pad and resumeAfterCheck,
 * and every other reply is treated as the PIN-check result. Each digit click appends to the hidden
 * passwordView and fills one cipher image, and the fourth digit posts the encoded PIN with the
 * static csn. Several updateState branches call startWaiting, which raises the waiting flag and
 * posts a task that runs three seconds later.
 */
package com.unionpay.kalefu;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.store.RmsStore;
import com.midario.client.frame.net.HttpPoster;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.util.PwdHelper;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.ui.CustomDialogBuilder;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import com.unionpay.kalefu.widget.FloatingView;

import lib.script.core.data.JsonValue;

import java.util.Hashtable;
import java.util.List;

/**
 * 输入密码也会以该界面显示
 * 
 *
 */
public class SwiperCardPasswordActivity extends SwiperController implements View.OnClickListener{
	
	// 插入对话框
	public static int MODE_INSERT = 1;
	// 处理中
	public static int MODE_WORKING = 2;
	// 空闲状态，提示用户可读卡
	public static int MODE_IDLE = 3;
	// 错误信息
	public static int MODE_ERROR = 4;
	// 输入密码的显示
	public static int MODE_PASSWORD = 5;
	// 拔出对话框
	public static int MODE_OUT = 6;

	// 输入四位密码的显示框
	private TextView passwordView = null;
	// 提示文字
	private TextView tipsView = null;
	// 刷卡状态提示文字
	TextView swiperTipsView = null;
	// 提示图片
	private ImageView stateImageView = null;
	// 设备插入时界面切换显示的布局
	private LinearLayout swiperOnLayout = null;
	// 输入密码时界面切换显示的布局
	private LinearLayout inputPassLayout = null;
	/**
	 * One image per PIN digit. The array length of 4 is the PIN length limit used in onClick, and
	 * its entries stay null until initPasswordViews fills them.
	 */
	private ImageView[] cipherViews = new ImageView[4];
	/**
	 * Set from the CSN reply's "pattern" value only when the check succeeds.
	 */
	String pattern;
	// 是否在等待状态
	boolean waiting = false;
	/**
	 * Acts as a delete key while digits are entered and as back/close when the field is empty;
	 * onClick relabels it after every click.
	 */
	private Button okButton = null;
	
	/**
	 * Static copy of the last CSN reply's needPwd field, also mirrored into RmsStore under
	 * "needPwd". Only the string "01" opens the PIN pad.
	 */
	public static Object needPwdValue = null;
	// 是否已收到Activity返回结果
	public static boolean resultReturned = false;
	
	Handler handler = new SkinCheckHandler(this);
	
	/**
	 * Routes replies by request name: only an exact match of serverUrl + "checkUpCsn.do" counts as
	 * the CSN check. In both branches a responseCode of "0" or "0.0" means success, so both an
	 * integer and a decimal form of zero are accepted. The superclass handler always runs last,
	 * and its value is returned.
	 */
	@Override
	public boolean onResponse(String requestName,
			Hashtable<String, Object> response, boolean waiting) {
		
		if (requestName != null && requestName.equals(WelcomeActivity.serverUrl + "checkUpCsn.do")) { //检测csn号
			// respData must be a byte array. If parsing yields null, the no_web_check_csn confirm
			// dialog is shown instead.
			JsonValue r = JsonCodec.parse((byte[]) response.get("respData"));
			if (r != null) {
				Object responseCode = r.get("responseCode");
				if(responseCode != null) {
					String rc = responseCode + "";//返回码
					// Concatenating with "" turns a missing pattern into the text "null" rather
					// than null.
					String patternValue = (r.get("pattern") + "");//pattern
					Object status = r.get("status");//status
					// needPwd 为 01 时显示密码输入
					needPwdValue = r.get("needPwd");
					// needPwd is stored before the status is checked, so it is saved even when the
					// check fails.
					RmsStore.getInstance().store.put("needPwd", needPwdValue);
					// Success needs both a zero responseCode and a status of exactly "00". rc
					// cannot be null after the concatenation, so only the equals checks decide.
					if (rc != null && (rc.equals("0") || rc.equals("0.0"))
							&& status != null && status.toString().equals("00")) {
						// 检查CSN成功
						pattern = patternValue;

						// Only "01" requires the PIN; any other value, null included, goes
						// straight to resumeAfterCheck.
						if ("01".equals(needPwdValue)) {
							// 需要密码
							initPasswordViews();
						} else {
							resumeAfterCheck();
						}
					} else {
						// 显示错误信息
						Object message = r.get("message");
						Object errMessage = r.get("errMessage");
						String alertMessage = null;
						if (message != null) {
							// message is preferred over errMessage; both casts expect String
							// values.
							alertMessage = (String) message;
						} else {
							alertMessage = (String) errMessage;
						}
						// The error text appears only after a 3-second delay, through a task
						// posted to tipsView's queue.
						tipsView.postDelayed(new SetTextAndShowTask(this, alertMessage),3000);
					}
				}
			} else {
				// 错误提示框点击确定返回
				showConfirmDialog(this, "提示", getResources().getString(R.string.no_web_check_csn), new FinishDialogListener(this));
			}
		} else {
			JsonValue r = JsonCodec.parse((byte[]) response.get("respData"));
			if (r != null) {
				if(r.get("responseCode") != null) {
					//在线密码校验返回码
					String responseCode = r.get("responseCode") + "";
					if (responseCode != null && (responseCode.equals("0") || responseCode.equals("0.0"))) {
						resumeAfterCheck();
					} else{// 返回错误信息
						// On failure the typed PIN is cleared and every cipher image is reset
						// below, so the user must re-enter all four digits.
						passwordView.setText("");
						// 没有errMessage时取message，同刷卡器校验的应答
						String errMessage = r.get("errMessage") != null ? r.get("errMessage").toString() : (String) r.get("message");
						tipsView.setText(errMessage);
						// 如果是COLO017的错误，则将界面切换为错误状态，显示错误信息
						if (responseCode.equalsIgnoreCase("COLO017")) {
							swiperTipsView.setText(errMessage);
							updateState(MODE_ERROR);
						}
						for (int i = 0; i < cipherViews.length; i++) {
							cipherViews[i].setImageResource(R.drawable.common_cipher_line);
						}
					}
				}
			}
		}
		return super.onResponse(requestName, response, waiting);
	}
	
	/**
	 * 初始化因密码输入所需View
	 */
	private void initPasswordViews() {
		// Must run before any digit click, because onClick dereferences passwordView and
		// cipherViews. It is reached from onCreate for MODE_PASSWORD, or from a successful CSN
		// check that needs the PIN.
		passwordView = (TextView) findViewById(R.id.tfPassword);
		cipherViews[0] = (ImageView) findViewById(R.id.iv_cipher_one);
		cipherViews[1] = (ImageView) findViewById(R.id.iv_cipher_two);
		cipherViews[2] = (ImageView) findViewById(R.id.iv_cipher_three);
		cipherViews[3] = (ImageView) findViewById(R.id.iv_cipher_four);

		findViewById(R.id.btnPassWord0).setOnClickListener(this);
		findViewById(R.id.btnPassWord1).setOnClickListener(this);
		findViewById(R.id.btnPassWord2).setOnClickListener(this);
		findViewById(R.id.btnPassWord3).setOnClickListener(this);
		findViewById(R.id.btnPassWord4).setOnClickListener(this);
		findViewById(R.id.btnPassWord5).setOnClickListener(this);
		findViewById(R.id.btnPassWord6).setOnClickListener(this);
		findViewById(R.id.btnPassWord7).setOnClickListener(this);
		findViewById(R.id.btnPassWord8).setOnClickListener(this);
		findViewById(R.id.btnPassWord9).setOnClickListener(this);

		okButton = (Button) findViewById(R.id.btnPassWordOk);
		okButton.setOnClickListener(this);
		findViewById(R.id.btnPassWordForget).setOnClickListener(this);

		// 淡入显示密码输入布局
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		// fillAfter keeps the layout fully opaque once the 500 ms fade ends.
		animation.setFillAfter(true);
		animation.setDuration(500);
		
		inputPassLayout.startAnimation(animation);
		inputPassLayout.setVisibility(View.VISIBLE);
		
		// Removes the fill-after fade left on this layout by updateState before hiding it.
		swiperOnLayout.clearAnimation();
		swiperOnLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * 延迟2.5秒后重新检测
	 */
	final void delayedRecheck() {
		// The Handler binds to the calling thread's looper, and KtCheckTask runs once, 2.5 seconds
		// later.
		new Handler().postDelayed(new KtCheckTask(this), 2500);
	}
	
	/**
	 * 刷卡后更新状态
	 * @param state MODE_INSERT表示插入，MODE_WORKING表示读取中，MODE_ERROR表示错误信息，MODE_OUT表示拔出，其他显示刷卡提示
	 */
	public final void updateState(int state) {
		// Cleared on every call, so only the branches that call startWaiting leave it true. The
		// whole body is skipped once onDestroy has nulled stateImageView.
		waiting = false;
		if (stateImageView != null) {
			// Resets to the default reader image each time; only MODE_INSERT swaps it.
			stateImageView.setImageResource(R.drawable.common_skq1);
			if (state == MODE_INSERT) {
				// 插入
				startWaiting();
				stateImageView.setImageResource(R.drawable.common_skq2);
				swiperTipsView.setText(R.string.vpos_in);
			} else if (state == MODE_ERROR) {
				startWaiting();
				// MODE_ERROR keeps whatever text is already set (onResponse sets the errMessage
				// first) and only turns it red.
				swiperTipsView.setTextColor(getResources().getColor(R.color.red));
			// 读取中
			} else if(state==MODE_WORKING){
				swiperTipsView.setText(R.string.vpos_ing);
			
			} else if (state == MODE_OUT) {
				// 拔出状态
				DebugLog.log("Test","关闭------------");
				
				// kt 皮肤时恢复皮肤
				String isKt = (String) RmsStore.getInstance().store.get("isKt");
				// With isKt "1", the flag is reset to "0" first, a recheck is scheduled, and the
				// skin reverts to the last recorded key.
				if ("1".equals(isKt)) {
					RmsStore.getInstance().store.put("isKt", "0");
					
					delayedRecheck();
					
					Application application = ClientEngine.getInstance().getActivity().getApplication();
					if( application instanceof HpApplication ) {
						HpApplication hpApplication  = (HpApplication)application;
						List<String> keys = hpApplication.getSkinRecords();
						// The last entry of the skin records is taken as the skin to restore.
						String currentKey = keys.get(keys.size() - 1);
						ThemeUtils.applySkin(ClientEngine.getInstance().getActivity(), currentKey);
						
						FloatingView floatingView = hpApplication.getFloatingView();
						
						if(floatingView != null){
							// Re-read after the reset above, so this logs "0".
							String existed = (String) RmsStore.getInstance().store.get("isKt");
							ThemeUtils.ktSkinPending = true;
							DebugLog.log("MainMenu", "isKt====" + existed);
							floatingView.show(currentKey);
						}
					}
				}
				
				startWaiting();
				swiperTipsView.setText(R.string.vpos_out);
				
			} else {
				// Any other state, MODE_IDLE included, shows the swipe prompt.
				swiperTipsView.setText(R.string.vpos_tip);
			}
			
			// 修改刷卡界面为提示刷卡界面
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setFillAfter(true);
			animation.setDuration(500);
			
			// Every branch ends by hiding the PIN pad and fading the reader layout in.
			inputPassLayout.clearAnimation();
			inputPassLayout.setVisibility(View.GONE);
			swiperOnLayout.setVisibility(View.VISIBLE);
			swiperOnLayout.startAnimation(animation);
		}
	}
	
	/**
	 * If a later updateState call that does not re-arm the flag happens within those 3 seconds,
	 * the flag is already false when the posted task runs.
	 */
	private void startWaiting() {
		waiting = true;
		new Handler().postDelayed(new FinishIfFlaggedTask(this),3000); // 3秒后检查等待状态
	}
	
	/**
	 * These accessors are used by SwiperController.resetPasswordViews; the views they return stay
	 * null until initPasswordViews runs.
	 */
	public final ImageView[] getCipherViews() {
		return cipherViews;
	}
	
	public final TextView getTipsView() {
		return tipsView;
	}
	
	public final TextView getPasswordView() {
		return passwordView;
	}

	/**
	 * 验证成功后的动作
	 */
	private void resumeAfterCheck() {
		// MODE_INSERT also starts the 3-second wait; SwiperOpenSuccessTask runs 1 second later.
		updateState(MODE_INSERT);
		new Handler().postDelayed(new SwiperOpenSuccessTask(this),1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The static flag is set for any request code, before the superclass handles the result.
		resultReturned = true;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Three cases: the forget button, the OK/delete button, and any other view, which is cast
		// to a Button and treated as a digit key whose label is appended.
		int id = v.getId();
		if (id == R.id.btnPassWordForget) {
			// 忘记密码对话框
			
			new CustomDialogBuilder(ClientEngine.getInstance().getActivity())
				.setTitle(R.string.forget_password)
				.useDefaultStyle()
				.setNegativeButton(R.string.cancal, new NoOpDialogListener(this))
				.setPositiveButton(getString(R.string.btn_positive), new PhoneNumberClickListener(this))
				.create().show();
		} else if (id == R.id.btnPassWordOk) {
			if (passwordView.length() > 0) {
				// 删除一位密码
				String password = passwordView.getText().toString();
				// Deletes one digit: "12" becomes "1", the new length is 1, so cipherViews[1] goes
				// back to the empty line.
				password = password.substring(0, password.length() - 1);
				passwordView.setText(password);
				// 删除时密文图片从最后一位开始恢复，位置为删除后的密码长度
				cipherViews[passwordView.length()].setImageResource(R.drawable.common_cipher_line);
			} else {
				// 关闭
				finish();
			}
		} else {
			Button btn = (Button) v;
			String password = passwordView.getText().toString() + btn.getText().toString();
			// Once four digits are held, a further click gives length 5 > 4 and is ignored.
			if (password.length() > cipherViews.length) {
				// 已输满四位时忽略多余的输入
				return;
			}
			// The fourth digit: "123" + "4" gives length 4, fills cipherViews[3], and posts the
			// PwdHelper-encoded PIN with csn as text. The field is not cleared here; onResponse
			// clears it on failure.
			if (password.length() >= 4 ) {
				// 输入完成后执行其他逻辑
				passwordView.setText(password);
				// 添加密文
				cipherViews[passwordView.length() - 1].setImageResource(R.drawable.common_cipher_point);
				// 验证密码
				Hashtable param = new Hashtable();
				param.put("pwd", PwdHelper.encode(passwordView.getText().toString()));
				param.put("csn", String.valueOf(csn));
				HttpPoster.post(ClientEngine.getInstance().getActivity(), WelcomeActivity.serverUrl + "swiperLogin.do", param);
			} else {
				passwordView.setText(password);
				// 添加密文
				cipherViews[passwordView.length() - 1].setImageResource(R.drawable.common_cipher_point);
			}
		}
		// Relabels the button after every click: delete while any digit is present, back when
		// empty.
		if (passwordView.length() > 0) {
			okButton.setText(R.string.btn_delete);
		} else {
			okButton.setText(R.string.btn_back);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// attachActivity makes ClientEngine.getActivity return this screen, which SwiperController
		// checks before reusing it. The views are bound before updateState, which needs them;
		// "type" defaults to MODE_WORKING when absent.
		super.onCreate(savedInstanceState);
		// 注册当前Activity
		ClientEngine.getInstance().attachActivity(this);
		setContentView(R.layout.password_layout);
		
		DebugLog.log("SwiperCardPasswordActivity", "onCreate------------------");
		
		tipsView = (TextView) findViewById(R.id.tfTips);
		swiperTipsView = (TextView)findViewById(R.id.tf_swiper_Tips);
		stateImageView = (ImageView) findViewById(R.id.ivVposState);
		swiperOnLayout = (LinearLayout)findViewById(R.id.llSwiper_On);
		inputPassLayout = (LinearLayout)findViewById(R.id.llInput_pass);
		int type = getIntent().getIntExtra("type", MODE_WORKING);
		// 根据传入的值显示界面
		if( type == MODE_PASSWORD) {
			initPasswordViews();
		}else {
			// 显示刷卡界面
			updateState(type);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulling stateImageView turns any later updateState call into a no-op.
		if(stateImageView != null) {
			stateImageView.setImageBitmap(null);
			stateImageView = null;
			System.gc();
		}
		super.onDestroy();
		DebugLog.log("TAG", "ivVposState");
	}

}
