/*
 * Image view whose background or source image comes from the skin named in its layout tag. A plain
 * key loads one image, as the background, or as the source when the key ends in "@src", with
 * bundled fallbacks for a few train and ad keys. A tag of "a@@b" or "a@src@b" loads a normal image
 * and a pressed image. When both load, onTouchEvent swaps between them as the finger goes down and
 * comes back up. refreshSkin reapplies the tag.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

/**
 * 支持换肤的ImageView
 * 
 */
public class SkinImageView extends ImageView implements Skinnable {

	private Drawable normalDrawable;
	private Drawable pressedDrawable;
	/**
	 * Set only when both paired images loaded; onTouchEvent swaps images only while it is true.
	 */
	private boolean hasDrawables = false;
	/**
	 * True when the pair applies to the source image, false when it applies to the background.
	 */
	private boolean isSrcMode = false;
	private Context context;

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applySkin();
	}

	private void applySkin() {
		String skinKey = (String) getTag();
		if (skinKey != null) {
			String[] skinKeyArray = null;
			if (skinKey.contains("@@")) {
				skinKeyArray = skinKey.split("@@");
				isSrcMode = false;
			} else {
				if (skinKey.contains("@src@")) {
					// 按下/常态两张图，在下方拆分处理
				} else {
					// 是否是背景
					boolean isBack = true;
					// 判断如果是src则显示设置
					if (skinKey.endsWith("@src")) {
						// For "x.png@src", the key becomes "x.png" and the image is set as the
						// source instead of the background.
						skinKey = skinKey.replace("@src", "");
						isBack = false;
					}
					Drawable drawable = ThemeUtils
							.loadSkinDrawableDefault(skinKey, context);
					if (drawable == null) {
						// 默认
						int defaultResId = -1;
						// Name of the current top page, which limits some train fallbacks to
						// certain pages: train_go and train_to need trainindex, ticketbooking or
						// trainticket, and train_book needs ticketbooking.
						String id = ClientEngine.getInstance().getTopPage()
								.getName();
						DebugLog.debug("SkinImageView", "id=" + id);
						if ("main/ad.png".equals(skinKey)) {
							defaultResId = R.drawable.ad;
						} else if ("train/train_go.png"
								.equals(skinKey)
								&& ("trainindex".equals(id)
										|| "ticketbooking".equals(id) || "trainticket"
										.equals(id))) {
							defaultResId = R.drawable.train_go;
						} else if ("train/train_change.png"
								.equals(skinKey)) {
							defaultResId = R.drawable.train_change;
						} else if ("train/train_to.png".equals(skinKey)
								&& ("trainindex".equals(id)
										|| "ticketbooking".equals(id) || "trainticket"
										.equals(id))) {
							defaultResId = R.drawable.train_to;
						} else if ("train/train_date.png"
								.equals(skinKey)) {
							defaultResId = R.drawable.train_date;
						} else if ("train/train_book.png"
								.equals(skinKey)
								&& ("ticketbooking".equals(id))) {
							defaultResId = R.drawable.train_book;

						}

						DebugLog.debug("Test", skinKey + "=" + defaultResId);
						// Only a matched key yields a positive id. With no match, nothing is set,
						// the view keeps its layout image, and the method returns.
						if (defaultResId > 1) {
							Drawable drawable1 = ThemeUtils
									.loadRawDrawable(defaultResId);
							if (drawable1 != null) {
								setImageDrawable(drawable1);
							}
						}

						return;
					}
					if (isBack) {
						setBackgroundDrawable(drawable);
					} else {
						setImageDrawable(drawable);
					}
					ThemeUtils.clearDrawableCallback(drawable);
					return;
				}
			}
			// Reached only for a tag containing "@src@", since the other single keys returned
			// above; here the pair targets the source image.
			if (skinKeyArray == null) {
				skinKeyArray = skinKey.split("@src@");
				isSrcMode = true;
			}
			// Only an exact pair is used. For example, "a@@b@@c" splits into three parts and "a@@"
			// into one, and both are ignored.
			if (skinKeyArray != null && skinKeyArray.length == 2) {
				if (skinKeyArray[0] != null) {
					normalDrawable = ThemeUtils.loadSkinDrawableDefault(
							skinKeyArray[0], context);

				}
				if (skinKeyArray[1] != null) {
					pressedDrawable = ThemeUtils.loadSkinDrawableDefault(
							skinKeyArray[1], context);
				}
				// 如果存在某个为null。则不拦截点击,执行默认状态
				if (pressedDrawable == null || normalDrawable == null) {
					hasDrawables = false;
				} else {
					hasDrawables = true;
					if (isSrcMode) {
						setImageDrawable(normalDrawable);
					} else {
						setBackgroundDrawable(normalDrawable);
					}
				}
			}
		}
	}

	@Override
	public final void refreshSkin() {
		this.applySkin();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (hasDrawables) {
			// A down action shows the pressed image; every other action, including move, up and
			// cancel, shows the normal image again.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isSrcMode) {
					setImageDrawable(pressedDrawable);
				} else {
					setBackgroundDrawable(pressedDrawable);
				}
			} else {
				if (isSrcMode) {
					setImageDrawable(normalDrawable);
				} else {
					setBackgroundDrawable(normalDrawable);
				}
			}
		}
		// The touch is still passed on, so click handling is unaffected.
		return super.onTouchEvent(event);
	}

}
