/*
 * Hosts the two game filter buttons inflated from game_choice_layout and colors them from skin
 * values in game/game_color.txt. loadColors reads four colors into fields. applyColors then gives
 * the selected pair to one button and the normal pair to the other, according to useSelected. The
 * click listeners receive this layout, and refreshSkin reloads all four colors.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

public class SkinGameLinearLayout extends LinearLayout implements Skinnable{

	private String selectBgColor;
	private String selectFontColor;
	private String normalBgColor;
	private String normalFontColor;
	private SkinHelper skinResolver;
	private SkinGameButton hotGamesButton;//最热游戏
	private SkinGameButton allGamesButton;//全部游戏
	/**
	 * True gives hotGamesButton the selected colors and allGamesButton the normal ones; false
	 * swaps them.
	 */
	boolean useSelected = true;

	public SkinGameLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.skinResolver = SkinHelperFactory.getInstance();
		LinearLayout gameLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.game_choice_layout, this);
		hotGamesButton = (SkinGameButton) gameLayout.findViewById(R.id.btnHotGames);
		allGamesButton = (SkinGameButton) gameLayout.findViewById(R.id.btnAllGames);
		// Must run after both buttons are found, because each color lookup is applied to one of
		// them.
		loadColors();
		hotGamesButton.setListener(new HotGamesClickListener(this));
		this.allGamesButton.setListener(new AllGamesClickListener(this));
	}

	final void applyColors() {
		DebugLog.debug("Test", "selectBgColor=" + selectBgColor);
		DebugLog.debug("Test", "selectFontColor=" + selectFontColor);
		DebugLog.debug("Test", "normalBgColor=" + normalBgColor);
		DebugLog.debug("Test", "normalFontColor=" + normalFontColor);
		// If any of the four colors is missing or empty, nothing is recolored here, and the colors
		// the lookups already set stay in place.
		if (TextUtils.isEmpty(selectBgColor) || TextUtils.isEmpty(selectFontColor) || TextUtils.isEmpty(normalBgColor) || TextUtils.isEmpty(normalFontColor)) {
			return;
		}
		skinResolver.applyBackgroundColor(selectBgColor, useSelected?hotGamesButton:allGamesButton);
		skinResolver.applyTextColor(selectFontColor, useSelected?hotGamesButton:allGamesButton);
		skinResolver.applyBackgroundColor(normalBgColor, useSelected?allGamesButton:hotGamesButton);
		skinResolver.applyTextColor(normalFontColor, useSelected?allGamesButton:hotGamesButton);
	}

	private void loadColors() {

		DebugLog.debug(this.getClass().getName(), "setPic-------------------");
		// Each call reads one key from the color file, applies it to the given button and returns
		// the value. The value is kept so that applyColors can reapply it to either button.
		this.selectBgColor = skinResolver.applySkinBackgroundColor("game/game_color.txt", "game_selected_color", hotGamesButton);
		this.selectFontColor = skinResolver.applySkinTextColor("game/game_color.txt", "game_selected_font_color", hotGamesButton);
		this.normalBgColor = skinResolver.applySkinBackgroundColor("game/game_color.txt", "game_gray_color", allGamesButton);
		this.normalFontColor = skinResolver.applySkinTextColor("game/game_color.txt", "game_gray_font_color", allGamesButton);
		this.applyColors();
	}
	
	@Override
	public final void refreshSkin() {
		this.loadColors();
	}
}
