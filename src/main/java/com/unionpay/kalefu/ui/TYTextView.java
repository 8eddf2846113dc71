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
		// -1 means there is no bundled fallback image.
		skinHelper.applyBackground(tagValue, this, -1);
	}

	@Override
	public final void refreshSkin() {
		this.context = context;
		applySkinTag();
	}
	
	@Override
	public void setText(CharSequence arg0, BufferType arg1) {
		// Text of exactly four characters is split into two lines of two; for example, "ABCD"
		// becomes "AB\nCD". Other lengths are left unchanged.
		if(arg0 != null && arg0.length() == 4){
		arg0 = arg0.toString().substring(0, 2) + "\n"+ arg0.toString().substring(2, 4);
		}
	    super.setText(arg0,arg1);
	}

}
