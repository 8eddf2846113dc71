/*
 * Shows a web page in a dialog-styled page that can be closed by tapping the handle icon or
 * dragged away. onCreate reads the url extra, sets up the WebView and loads the page 400 ms later
 * through UrlLoadRunnable. onResume wires the close and drag listeners once.
 */
package com.unionpay.kalefu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.log.DebugLog;

public class UrlDialogActivity extends BaseActivity {

	public UrlDialogActivity() {
	}

	private View decorView = null;
	View contentView = null;
	int touchStartY = -1, activePointerId = -1;
	/**
	 * Shared by all instances; it applies each drag-animation step.
	 */
	static Handler scrollHandler = new UrlDialogScrollHandler();

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("TAG", "onResume");
		// Done once per instance; contentView is the view that UrlDialogTouchListener scrolls.
		if (decorView == null) {
			decorView = this.getWindow().getDecorView();

			View hpHandle = decorView.findViewById(R.id.hpHandle);

			contentView = decorView.findViewById(android.R.id.content);
			decorView.setBackgroundResource(R.color.confirmViewBg);
			handleIcon = decorView.findViewById(R.id.ivHandler);
			handleIcon.setOnClickListener(new UrlDialogCloseListener(this));

			if (hpHandle != null) {
				hpHandle.setOnTouchListener(new UrlDialogTouchListener(this));
			}
		}
	}

	private View handleIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url_dialog);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		WebView wv = (WebView) findViewById(R.id.hpContent);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setHorizontalScrollBarEnabled(true);
		wv.setVerticalScrollBarEnabled(false);
		WebSettings webSetting = wv.getSettings();
		webSetting.setJavaScriptEnabled(true);
		wv.requestFocus();
		// UrlWebViewClient keeps links inside this WebView.
		wv.setWebViewClient(new UrlWebViewClient(this));
		new Handler().postDelayed(new UrlLoadRunnable(this, wv, url), 400);
	}

}
