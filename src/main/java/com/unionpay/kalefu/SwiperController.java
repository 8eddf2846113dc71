/*
 * Base for the card-reader screens. It holds reader state shared across activities as statics: csn
 * and the open dialog. openSwiperDevice and openPasswordScreen either reuse the
 * SwiperCardPasswordActivity currently attached to ClientEngine or start it for result.
 * notifyResult reports a transaction outcome to the script callback in ConfigLoader and then
 * clears it. Headset plug broadcasts are registered only if headsetReceiverEnabled is already true
 * when onCreate runs.
 */
package com.unionpay.kalefu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.config.ConfigLoader;
import com.unionpay.kalefu.lib.SwiperManager;
import com.unionpay.kalefu.lib.TransactionSender;
import com.unionpay.kalefu.pojo.CupMobile;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import com.unionpay.kalefu.ui.skin.UiMessages;

/**
 * 刷卡主类
 */
public class SwiperController extends HPNativeInfo {
	
	/**
	 * A non-null value marks an open reader session; openSwiperDevice treats it as a re-open and
	 * always sets it back to null.
	 */
	public static char[] csn = null;
	public static Dialog dialog = null;
	/**
	 * Read in onCreate and again in onDestroy, so it must be true before onCreate runs for the
	 * receiver to be registered, and still true at onDestroy for it to be unregistered.
	 */
	protected boolean headsetReceiverEnabled = false;
	
	// 耳机插拔广播接收器
	private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver(this);
	
	/**
	 * 恢复明文输入框的初始状态，四个密文都显示为密码线
	 * @param controller
	 */
	private static void resetPasswordViews(SwiperCardPasswordActivity controller) {
		// Returns without change when there is no activity or its views are not built yet, e.g.
		// before initPasswordViews.
		if (controller == null || controller.getPasswordView() == null
				|| controller.getTipsView() == null) {
			return;
		}
		// 清空密码输入框
		controller.getPasswordView().setText("");
		// 清空提示语
		controller.getTipsView().setText("");
		ImageView[] imageViews = controller.getCipherViews();
		// 恢复密码线
		if (imageViews != null && imageViews.length > 0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageResource(R.drawable.common_cipher_line);
			}
		}
	}
	
	/**
	 * A null result becomes a fresh CupMobile with code "FFC", so that case gets a looked-up
	 * message. Code "FFF" and the generic failure text are used only when the code is null. The
	 * first argument is always 0d, and the callback is cleared afterwards, so each callback
	 * receives one result.
	 */
	public static void notifyResult(CupMobile cupMobile){
		if(cupMobile == null ){
			cupMobile = new CupMobile();
			cupMobile.getTransaction().setResponseCode("FFC");
		}
		String message = "系统故障！";
		String responseCode = "FFF";
		if (cupMobile.getTransaction().getResponseCode() != null) {
			responseCode = cupMobile.getTransaction().getResponseCode();
			message = UiMessages.getMessage(cupMobile.getTransaction().getResponseCode());
		}
		// For transType 8 with a callback set, the serial number is also sent as a fifth argument.
		if(SwiperManager.transType == 8 && ConfigLoader.callback != null){
			String referenceNumber = cupMobile.getTransaction().getTransSerialNumber();					
			ClientEngine.getInstance().sendRequestSync(ConfigLoader.callback,
					new Object[] { 0d, referenceNumber, responseCode, message, referenceNumber });
		}else{
			ClientEngine.getInstance().sendRequestSync(ConfigLoader.callback,
					new Object[] { 0d, cupMobile.getTransaction().getTransSerialNumber(), responseCode, message  });
		}
		ConfigLoader.callback = null;
	}
	
	/**设置刷卡View的visibility*/
	public static void setSwiperViewVisibility(int visibility){
		// Acts only when the top page's name is "SwiperScreen", ignoring case, and a view named
		// "conSwipe" exists.
		if (ClientEngine.getInstance() != null && ClientEngine.getInstance().getTopPage() != null
				&& ClientEngine.getInstance().getTopPage().getName().equalsIgnoreCase("SwiperScreen")) {
			View view = BaseActivity.findViewByName("conSwipe");
			if (view!= null){
				view.setVisibility(visibility);
			}
		}
	}
	
	/**
	 * Order: cancel the shared dialog, undo the kt skin, show MODE_OUT if a session was open, then
	 * clear the card info and csn and notify resultCallback.
	 */
	public final void openSwiperDevice() {
		try {
			// 关闭已显示的对话框
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}

			// kt 皮肤处理
			String skinTitle = ThemeUtils.getCurrentSkinKey(getApplicationContext());
			DebugLog.log("TAG", "checkUserSkin" + skinTitle);
			// When the current key is "skin_kt/", the stored "lastSkin" is applied and "skin_kt/"
			// is saved in its place, swapping the two.
			if (skinTitle.equalsIgnoreCase("skin_kt/")) {
				String tempTheme = (String) ClientEngine.getInstance().restoreValue("lastSkin");
				ThemeUtils.applySkin(getApplicationContext(), tempTheme);
				DebugLog.log("TAG", "checkUserSkin" + skinTitle);
				ClientEngine.getInstance().persistValue("lastSkin", skinTitle);
			}
			// Reuses the current screen by resetting its PIN views and showing MODE_OUT; otherwise
			// it starts a new one whose onCreate passes the MODE_OUT type to updateState.
			if (csn != null) {// 再次弹出刷卡界面
				if (ClientEngine.getInstance().getActivity() instanceof SwiperCardPasswordActivity) {
					SwiperCardPasswordActivity controller = (SwiperCardPasswordActivity) ClientEngine
							.getInstance().getActivity();
					// 重置密码输入界面
					resetPasswordViews(controller);
					// 显示拔出界面
					controller.updateState(SwiperCardPasswordActivity.MODE_OUT);
				} else {
					Intent intent = new Intent();
					intent.putExtra("type", SwiperCardPasswordActivity.MODE_OUT);
					intent.setClass(this, SwiperCardPasswordActivity.class);
					//重新启动新Activity
					startActivityForResult(intent, 0);
				}
			} 
			
			// 清空保存的数据
				ClientEngine.getInstance().setGlobalData(String.valueOf(TransactionSender.BANK_CARD_INFO_KEY), null);
				
				if (ClientEngine.getInstance() != null) {
					// Because csn is cleared here, the next call skips the MODE_OUT branch.
					ClientEngine.getInstance().setGlobalData("onOpenAndEnableSuccess", "0");
					
					
					csn = null;
					// resultCallback receives 0d only when args and its first element are both
					// non-null.
					if (ConfigLoader.args != null && ConfigLoader.args[0] != null) {
						if (ConfigLoader.resultCallback != null) {
							ClientEngine.getInstance().sendRequestSync(ConfigLoader.resultCallback,
									new Object[] { 0d });
						}
					}
					SwiperController.setSwiperViewVisibility(View.GONE);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public final void openPasswordScreen() {
		if (ClientEngine.getInstance().getActivity() instanceof SwiperCardPasswordActivity) {
			SwiperCardPasswordActivity controller = (SwiperCardPasswordActivity) ClientEngine
					.getInstance().getActivity();
			// 显示处理中界面
			controller.updateState(SwiperCardPasswordActivity.MODE_WORKING);
		} else {
			// No "type" extra is added, so the new screen's onCreate falls back to MODE_WORKING,
			// the same state the reuse branch shows.
			Intent intent = new Intent();
			intent.setClass(this, SwiperCardPasswordActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 监听耳机广播
		if (headsetReceiverEnabled) {
			// Unregistered in onDestroy under the same flag; exceptions there are swallowed.
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.HEADSET_PLUG");
			filter.addCategory("android.intent.category.DEFAULT");
			registerReceiver(headsetReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (headsetReceiverEnabled && headsetReceiver != null) {
				unregisterReceiver(headsetReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
