/*
 * Styles shared action buttons from their layout tag: the text color follows the current skin
 * theme, and a tag of the form "normal@@pressed" builds a state background from two skin images.
 * On Enter, the button hides the soft keyboard before normal key handling. refreshSkin reruns the
 * same styling, so a theme change updates both the color and the background.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

/**
 * 登陆，确定，下一步等通用组件按钮
 * 
 */
public class SkinCommonButton extends Button implements Skinnable {

	public SkinCommonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySkin();
		this.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	private void applySkin() {
		String skinKey = (String) this.getTag();
		// A null tag skips all styling, leaving the layout's own colors and background in place.
		if (skinKey != null) {
			String skinTheme = ThemeUtils.getCurrentSkinKey(ClientEngine
					.getInstance().getActivity());
			// Themes whose key contains "skin_zs" get black text; every other theme, or no theme,
			// gets white.
			if (skinTheme != null && skinTheme.contains("skin_zs")) {
				setTextColor(Color.BLACK);
			} else {
				setTextColor(Color.WHITE);
			}

			if (skinKey != null && skinKey.contains("@@")) {
				// For "a@@b", index 0 is the normal image and index 1 is the pressed image.
				String[] tagArray = skinKey.split("@@");
				Drawable normalDrawable = ThemeUtils
						.loadSkinDrawableDefault(tagArray[0], ClientEngine
								.getInstance().getActivity());
				Drawable pressedDrawable = ThemeUtils
						.loadSkinDrawableDefault(tagArray[1], ClientEngine
								.getInstance().getActivity());
				if (normalDrawable != null && pressedDrawable != null) {
					// StateListDrawable uses the first entry whose states match, so the empty
					// state set must be added last as the catch-all. The pressed, selected and
					// checked states all show the pressed image.
					StateListDrawable drawable = new StateListDrawable();
					drawable.addState(new int[] { android.R.attr.state_pressed },
							pressedDrawable);
					drawable.addState(new int[] { android.R.attr.state_selected },
							pressedDrawable);
					drawable
							.addState(new int[] { android.R.attr.state_checked },
									pressedDrawable);
					drawable.addState(new int[] {}, normalDrawable);
					ThemeUtils
							.clearDrawables(new Drawable[] {
									normalDrawable,
									pressedDrawable });
					setBackgroundDrawable(drawable);
				} else {
					// If either image fails to load, neither is used.
					setBackgroundResource(R.drawable.common_btn_bg);// 默认背景
				}
			}

		}
	}

	@Override
	public final void refreshSkin() {
		this.applySkin();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		DebugLog.debug("SkinCommonButton",
				"onFocusChanged-----------focused:" + focused);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Checks the event's own key code. On Enter the keyboard is hidden, and the event still
		// goes to the superclass so normal key handling is kept.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager inputMethodManager = (InputMethodManager) ClientEngine
					.getInstance().getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(),
						0);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
