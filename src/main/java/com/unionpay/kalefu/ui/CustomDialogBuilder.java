/*
 * A fluent builder: each setter stores a value and returns this, and create() turns the stored
 * values into a Dialog. In default style the values go into an AlertDialog.Builder, the extra text
 * is merged into the message, and the script's DialogButtons are not added. Otherwise the
 * custom_dialog layout is inflated, null texts are hidden, and the positive, negative and script
 * buttons are appended to one bar in that order. Each custom button dismisses the dialog when
 * clicked.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogButton;
import com.unionpay.kalefu.R;

/**
 * 应用样式的对话框：标题、内容、附加文字或自定义视图，以及按钮。
 * useDefaultStyle()时改用系统样式的对话框。
 */
public final class CustomDialogBuilder {

	/**
	 * Used to resolve string resources, inflate the layout and create the dialog and its buttons.
	 */
	private final Context context;
	private String title = null;
	private String message = null;
	private String extraText = null;
	/**
	 * Placed in the cdContent frame in custom style, or passed to setView in default style.
	 */
	private View contentView = null;
	private boolean defaultStyle = false;
	// 按钮：确定在前，取消在后
	private String positiveText = null, negativeText = null;
	/**
	 * Either listener may stay null, and the button then only closes the dialog.
	 */
	private DialogInterface.OnClickListener positiveListener = null, negativeListener = null;
	// 程序给出的按钮
	private DialogButton[] buttons = null;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public CustomDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * The resource overloads resolve the string at once through the context and then use the
	 * String setter.
	 */
	public CustomDialogBuilder setTitle(int resId) {
		return setTitle(context.getString(resId));
	}

	public CustomDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public CustomDialogBuilder setExtraText(String extraText) {
		this.extraText = extraText;
		return this;
	}

	public CustomDialogBuilder setContentView(View view) {
		this.contentView = view;
		return this;
	}

	public CustomDialogBuilder setButtons(DialogButton[] buttons) {
		this.buttons = buttons;
		return this;
	}

	public CustomDialogBuilder useDefaultStyle() {
		this.defaultStyle = true;
		return this;
	}

	public CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	public CustomDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(context.getString(resId), listener);
	}

	public CustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	public CustomDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(context.getString(resId), listener);
	}

	/**
	 * The last setter call wins for each value, because every setter overwrites its field.
	 */
	public Dialog create() {
		if (defaultStyle) {
			// AlertDialog has one message slot, so the extra text is joined onto the message.
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(joinedMessage());
			if (contentView != null) {
				builder.setView(contentView);
			}
			if (positiveText != null) {
				builder.setPositiveButton(positiveText, positiveListener);
			}
			if (negativeText != null) {
				builder.setNegativeButton(negativeText, negativeListener);
			}
			return builder.create();
		}
		// The same dialog instance is handed to every click wrapper so that each one can dismiss
		// it.
		final Dialog dialog = new Dialog(context, R.style.HPDialog);
		View root = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
		// setText hides any view whose text is null, so a missing title, message or extra takes no
		// space.
		setText((TextView) root.findViewById(R.id.cdTitle), title);
		setText((TextView) root.findViewById(R.id.cdMessage), message);
		setText((TextView) root.findViewById(R.id.cdExtra), extraText);
		if (contentView != null) {
			((FrameLayout) root.findViewById(R.id.cdContent)).addView(contentView);
		}
		LinearLayout bar = (LinearLayout) root.findViewById(R.id.cdButtons);
		if (positiveText != null) {
			// Buttons are added to the bar in a fixed order: positive, negative, then script
			// buttons.
			addButton(bar, positiveText, new ListenerClick(dialog, positiveListener, DialogInterface.BUTTON_POSITIVE));
		}
		if (negativeText != null) {
			addButton(bar, negativeText, new ListenerClick(dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE));
		}
		if (buttons != null) {
			for (DialogButton button : buttons) {
				// Each script button shows its text field and, when clicked, sends its callback.
				addButton(bar, button.text, new CallbackClick(dialog, button));
			}
		}
		dialog.setContentView(root);
		return dialog;
	}

	/**
	 * Message "A" with extra "B" gives "A\nB". Extra alone gives "B". Message alone, or neither,
	 * gives the message, which may be null.
	 */
	private String joinedMessage() {
		if (extraText == null) {
			return message;
		}
		return message == null ? extraText : message + "\n" + extraText;
	}

	private static void setText(TextView view, String text) {
		view.setText(text);
		// An empty string still shows the view; only null hides it.
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	private void addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 makes every button take an equal share of the bar.
		bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	// 确定、取消按钮：关闭对话框后交给监听者
	private static final class ListenerClick implements View.OnClickListener {
		final Dialog dialog;
		final DialogInterface.OnClickListener listener;
		final int which;

		ListenerClick(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
			this.dialog = dialog;
			this.listener = listener;
			this.which = which;
		}

		/**
		 * The listener runs before dismiss, so it is called while the dialog is still showing.
		 * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, as with a stock AlertDialog.
		 */
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClick(dialog, which);
			}
			dialog.dismiss();
		}
	}

	// 程序的按钮：关闭对话框后执行按钮的回调
	private static final class CallbackClick implements View.OnClickListener {
		final Dialog dialog;
		final DialogButton button;

		CallbackClick(Dialog dialog, DialogButton button) {
			this.dialog = dialog;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes first; then button.callback is sent through sendRequestSync with
			// an empty argument array.
			dialog.dismiss();
			ClientEngine.getInstance().sendRequestSync(button.callback, new Object[0]);
		}
	}
}
