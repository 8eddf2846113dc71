/*
 * A skinned text view whose background comes from SkinHelper.applyBackground with the tag as the
 * skin name, at construction and on refreshSkin; four-character text is split across two lines.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.unionpay.kalefu.skin.Skinnable;

/**
 * 皮肤化的TextView
 * 
 */
public class TYTextView extends TextView implements Skinnable {

	private Context context;
	private SkinHelper skinHelper;// 图片加载的工具类

	public TYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		skinHelper = SkinHelperFactory.getInstance();
		this.context = context;
		applySkinTag();
	}

	private void applySkinTag() {
		String tagValue = (String) this.getTag();
		skinHelper.applyBackground(tagValue, this, -1);
	}

	@Override
	public final void refreshSkin() {
		applySkinTag();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Exactly four characters are split two and two, so ABCD becomes AB, a newline, then CD;
		// other lengths pass through unchanged.
		if(text != null && text.length() == 4){
		text = text.toString().substring(0, 2) + "\n"+ text.toString().substring(2, 4);
		}
	    super.setText(text,type);
	}

}
