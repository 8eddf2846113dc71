/*
 * Builds, shows and returns a loading dialog that cannot be cancelled. It shows the message, an
 * icon and animated dots. The dialog is stored in LoadingDialog.instance, and running is set
 * before the dots thread starts. That thread and DotsHandler update the dots until
 * LoadingDialog.cancel clears running.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.WelcomeActivity;

/**等待对话框*/
public final class KalefuDialogBuilder {
	/**
	 * The icon is always R.drawable.cardmoren; no other value is set anywhere.
	 */
	public KalefuDialogBuilder( Context context, String message) {
		this.context = context;
		this.message = message;
		iconResId = R.drawable.cardmoren;
	}

	public final LoadingDialog create() {
		// Must be set before the thread starts, or DotsRunnable's loop would exit at once after a
		// cancel.
		LoadingDialog.running = true;
		LayoutInflater layoutinflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each create replaces the shared instance, and LoadingDialog.cancel dismisses whatever is
		// stored here.
		LoadingDialog.instance = new LoadingDialog(this.context);
		LoadingDialog.instance.setCancelable(false);
		LoadingDialog.instance.setCanceledOnTouchOutside(false);
		View view = layoutinflater.inflate(R.layout.kalefudialog, null);
		TextView water = (TextView) view.findViewById(R.id.tv_kalefu);
		TextView text = (TextView) view.findViewById(R.id.tv);
		ImageView iconImage = (ImageView) view.findViewById(R.id.ivImage);
		text.setText(message);
		iconImage.setBackgroundResource(iconResId);
		// 提记亮实现
		DotsHandler h = new DotsHandler(this, water);
		// The handler is built here, so it posts to the thread calling create.
		DotsRunnable run = new DotsRunnable(this, h);
		(new Thread(run, getClass().getName())).start();
		
        // Width is 55% of the screen width and height 48% (0.6 * 0.8), e.g. 1080 gives 594 and
        // 518.
        view.findViewById(R.id.rlDialog).getLayoutParams().width = (int) (WelcomeActivity.screenWidth * 0.55);
        view.findViewById(R.id.rlDialog).getLayoutParams().height = (int) (WelcomeActivity.screenWidth * 0.6 * 0.8);
		LoadingDialog.instance.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LoadingDialog.instance.setContentView(view);
		Window window = LoadingDialog.instance.getWindow();
		android.view.WindowManager.LayoutParams layoutparams = window.getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undarkened.
		layoutparams.dimAmount = 0.0F;
		window.setAttributes(layoutparams);
		LoadingDialog.instance.show();
		return LoadingDialog.instance;
	}

	private String message;
	private int iconResId;
	private Context context;
}
