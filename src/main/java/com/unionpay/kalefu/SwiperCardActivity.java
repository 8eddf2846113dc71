/*
 * Works like its parent controller page, but turns the headset receiver flag on before the
 * parent's onCreate runs, so the flag is already set during that setup.
 */
package com.unionpay.kalefu;

import android.os.Bundle;

/**
 * 刷卡页（SwiperScreen）：在此页监听刷卡器的插拔
 */
public class SwiperCardActivity extends SwiperController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		headsetReceiverEnabled = true;
		super.onCreate(savedInstanceState);
	}
}
