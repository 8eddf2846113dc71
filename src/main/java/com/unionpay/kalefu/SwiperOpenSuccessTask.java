package com.unionpay.kalefu;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.unionpay.kalefu.config.ConfigLoader;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

final class SwiperOpenSuccessTask implements Runnable {
	final SwiperCardPasswordActivity activity;

	SwiperOpenSuccessTask(final SwiperCardPasswordActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public final void run() {
		ClientEngine.getInstance().setGlobalData("onOpenAndEnableSuccess", "1");
		// The callback is sent only with a top page, a csn and a swiperCallback. The first
		// argument is always 1.0; the reader's needPwd from checkUpCsn.do follows the csn.
		if (ClientEngine.getInstance().getTopPage() != null
				&& SwiperController.csn != null
				&& ConfigLoader.swiperCallback != null) {
			ClientEngine.getInstance().sendRequestSync(
					ConfigLoader.swiperCallback,
					new Object[] { Double.valueOf(1.0),
							String.valueOf(SwiperController.csn),
							String.valueOf(SwiperCardPasswordActivity.needPwdValue) });
		}
		// Pattern KT01 stores isKt 1 and marks the skin changed before delayedRecheck. Any other
		// or null pattern stores 0.
		if(this.activity.pattern != null && this.activity.pattern.equals("KT01")){
			RmsStore.getInstance().store.put("isKt", "1");
			ThemeUtils.skinChanged = true;
			this.activity.delayedRecheck();
		}else{
			RmsStore.getInstance().store.put("isKt", "0");
		}
		
	}
}
