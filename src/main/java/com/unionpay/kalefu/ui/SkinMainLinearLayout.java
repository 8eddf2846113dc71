/*
 * Builds the top area of the left menu by inflating leftmenu_top_layout into itself, then skins
 * it. The tag "file@@key" colors the update button's background, and a font color from
 * main/main_color.txt goes to the limit and user level texts. refreshSkin reruns both steps,
 * because applyBackground ends by calling applyFonts.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

public class SkinMainLinearLayout extends LinearLayout implements Skinnable{

	private SkinHelper skinResolver;
	private RelativeLayout updateButton;
	private TextView limitView;
	private ImageView swiperView;
	private TYTextView userLevelView;
	private TextView transHint;

	public SkinMainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.skinResolver = SkinHelperFactory.getInstance();
		View topLayout = LayoutInflater.from(context)
				.inflate(R.layout.leftmenu_top_layout, this);
		this.updateButton = (RelativeLayout) topLayout
				.findViewById(R.id.btnUpdate);
		this.transHint = (TextView) topLayout.findViewById(R.id.trans_hint);
		this.limitView = (TextView) topLayout.findViewById(R.id.tfLimit);
		this.userLevelView = (TYTextView) topLayout
				.findViewById(R.id.tfUserLevel);
		this.swiperView = (ImageView) topLayout.findViewById(R.id.imgSwiper);
		this.swiperView.setBackgroundResource(R.drawable.swaper_prompt);
		// Fonts are applied here and again at the end of applyBackground, so construction colors
		// the texts twice.
		applyFonts();
		updateButton.setOnClickListener(new UpdateClickListener(
				this));
		this.applyBackground();
	}

	private void applyBackground() {
		String skinKey = (String) this.getTag();
		if (skinKey != null && skinKey.contains("@@")) {
			String[] tagArray = skinKey.split("@@");
			String colorStr = ThemeUtils.readSkinJsonValue(tagArray[0],
					tagArray[1], ClientEngine.getInstance().getActivity());
			// With no value, the update button keeps its current background.
			if (colorStr != null) {
				this.updateButton.setBackgroundColor(Color.parseColor(colorStr));
			}
		}
		this.applyFonts();
	}

	private void applyFonts() {
		// The resolver applies the color to transHint and returns it, so the same value can be
		// reused below. A null result falls back to #89B6E6 for the other two texts.
		String fontColor = skinResolver.applySkinTextColor(
				"main/main_color.txt", "main_upperleft_font_color",
				this.transHint);
		if (fontColor == null) {
			fontColor = "#89B6E6";
		}
		this.skinResolver.applyTextColor(fontColor, this.limitView);
		this.skinResolver.applyTextColor(fontColor, this.userLevelView);

		// Reskins the swiper image with swaper_prompt as the fallback, the same drawable set as
		// its background in the constructor.
		this.skinResolver.applyBackground("main/swaper_prompt.png", this.swiperView, R.drawable.swaper_prompt);
	}

	@Override
	public final void refreshSkin() {
		this.applyBackground();
	}
}
