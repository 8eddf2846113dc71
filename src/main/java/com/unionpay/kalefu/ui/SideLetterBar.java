package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.kalefu.R;

import java.util.ArrayList;

/**
 * Vertical strip of letters. Touching or dragging reports the letter under the finger.
 */
public final class SideLetterBar extends LinearLayout
{
    LetterChangeListener listener;
    final StickyIndexLayout owner;
    private ArrayList letters = null;
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean pressed = false;
    
    public SideLetterBar(StickyIndexLayout stickyindexlayout, Context context)
    {
        super(context);
        owner = stickyindexlayout;
        // 1 is VERTICAL.
        setOrientation(1);
    }
    
    public final void setOnLetterChangedListener(LetterChangeListener letterchangelistener)
    {
        listener = letterchangelistener;
    }
    
    public final void setLetters(ArrayList<String> arraylist)
    {
        removeAllViews();
        letters = arraylist;
        for(String s : arraylist)
        {
            TextView textview = new TextView(getContext());
            textview.setText(s);
            // 17 is Gravity.CENTER. Weight 1 with height -2 splits the bar's height equally among
            // letters.
            textview.setGravity(17);
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams.weight = 1.0F;
            textview.setLayoutParams(layoutparams);
            textview.setTextColor(Color.parseColor("#5E5E5E"));//改变textview的前景颜色
            addView(textview);
        }

    }
    
    public final boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        int i = motionevent.getAction();//触摸动作
        float f = motionevent.getY();//如果使用多个触摸点就要使用getY(int index)
        int j = selectedIndex;
        LetterChangeListener letterchangelistener = listener;
        if(letters!=null){
	        //字母平均分布在这一侧，根据触摸点的y值计算出对应的索引值
	        int k = (int)(f / (float)getHeight() * (float)letters.size());
	        switch(i)
	        {
	        default:
	            break;
	    
	        // ACTION_DOWN highlights the bar, then falls through to the MOVE handling so the first
	        // touch also selects.
	        case 0:
	            setBackgroundResource(R.drawable.allgamebg);
	            pressed = true;
	         // fall through

	        case 2:
	            // A letter is reported only when the index changes and stays in range. Touches
	            // above or below the letters are ignored.
	            if(j != k && letterchangelistener != null && k > -1&&k<letters.size())
	            {//在这里调动用了接口的方法
	                letterchangelistener.onLetterChanged((String)letters.get(k));
	                selectedIndex = k;
	            }
	            break;
	    
	        // UP and CANCEL clear the highlight and reset selectedIndex, so the next touch reports
	        // again even on the same letter.
	        case 1:
	        case 3:
	            setBackgroundColor(0);
	            pressed = false;
	            selectedIndex = -1;
	            break;
	        }
        }
        // Always consumes the event, even before letters are set.
        return true;
    }
}
