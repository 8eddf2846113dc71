/*
 * Wraps text by character instead of by word. setChineseText keeps the raw text and inserts
 * explicit newlines wherever the next character would overflow the content width. When the width
 * changes, onSizeChanged rewraps the kept text and posts the new text.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 中文文本框：按字折行（中英混排时TextView按词折行会留下大段空白）
 */
public class HPChineseTextView extends TextView {

	private String chineseText = null;

	public HPChineseTextView(Context context) {
		super(context);
	}

	public HPChineseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChineseText(String text) {
		this.chineseText = text;
		// Before layout getWidth is 0, so the text is set unwrapped, and onSizeChanged rewraps it
		// once the width is known.
		setText(wrap(text, getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (this.chineseText != null && w != oldw) {
			final String text = wrap(this.chineseText, w - getPaddingLeft() - getPaddingRight());
			// Posted so the text changes after the current size change has finished.
			post(new Runnable() {
				public void run() {
					setText(text);
				}
			});
		}
	}

	// 按宽度逐字断行；宽度未知时原样返回
	private String wrap(String text, int width) {
		if (text == null || width <= 0) {
			return text;
		}
		Paint paint = getPaint();
		StringBuilder sb = new StringBuilder();
		float lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// An existing newline starts a new line, so its width count resets.
			if (c == '\n') {
				lineWidth = 0;
			} else {
				float w = paint.measureText(String.valueOf(c));
				// lineWidth > 0 keeps at least one character on each line, even one wider than the
				// limit; for example, with width 100 and characters 30 wide, the fourth character
				// (90 + 30 = 120) starts a new line.
				if (lineWidth > 0 && lineWidth + w > width) {
					sb.append('\n');
					lineWidth = 0;
				}
				lineWidth += w;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
