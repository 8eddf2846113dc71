/*
 * Vertical strip of letter TextViews that share its height equally and that takes every touch
 * itself. It maps the touch's y to a letter index and reports the letter to its listener each time
 * the index changes during a gesture. The background switches to a drawable on touch down and
 * clears on up or cancel. selectedIndex holds the last reported index so moving within one letter
 * does not report it again; it resets on release so the next touch reports even the same letter.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.kalefu.R;

import java.util.ArrayList;

public final class SideLetterBar extends LinearLayout
{
    /**
     * May be null; touches then only change the background.
     */
    LetterChangeListener listener;
    final StickyIndexLayout owner;
    /**
     * Null until setLetters runs; while null, touches are swallowed without any effect.
     */
    private ArrayList<String> letters = null;
    /**
     * -1 means nothing has been reported yet in the current gesture.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    /**
     * True between a down event and the following up or cancel.
     */
    boolean pressed = false;
    
    public SideLetterBar(StickyIndexLayout stickyindexlayout, Context context)
    {
        super(context);
        owner = stickyindexlayout;
        setOrientation(VERTICAL);
    }
    
    public final void setOnLetterChangedListener(LetterChangeListener letterchangelistener)
    {
        listener = letterchangelistener;
    }
    
    /**
     * Removing the old views first lets repeated calls replace the letters, and the list kept in
     * letters matches the order of the child views.
     */
    public final void setLetters(ArrayList<String> arraylist)
    {
        removeAllViews();
        letters = arraylist;
        for(String s : arraylist)
        {
            TextView textview = new TextView(getContext());
            textview.setText(s);
            // Weight 1 with height WRAP_CONTENT splits the bar's height equally among
            // letters.
            textview.setGravity(Gravity.CENTER);
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutparams.weight = 1.0F;
            textview.setLayoutParams(layoutparams);
            textview.setTextColor(Color.parseColor("#5E5E5E"));//改变textview的前景颜色
            addView(textview);
        }

    }
    
    public final boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        int action = motionevent.getAction();//触摸动作
        float y = motionevent.getY();//如果使用多个触摸点就要使用getY(int index)
        int lastIndex = selectedIndex;
        LetterChangeListener letterchangelistener = listener;
        if(letters!=null){
	        //字母平均分布在这一侧，根据触摸点的y值计算出对应的索引值
	        int index = (int)(y / (float)getHeight() * (float)letters.size());
	        switch(action)
	        {
	        default:
	            break;
	    
	        // Falls through to the move case so the letter under the finger is reported as soon as
	        // the touch starts.
	        case MotionEvent.ACTION_DOWN:
	            setBackgroundResource(R.drawable.allgamebg);
	            pressed = true;
	         // fall through

	        case MotionEvent.ACTION_MOVE:
	            // A move past the top or bottom gives an out-of-range index, for example y =
	            // height gives letters.size(), so the bounds are checked before reporting.
	            if(lastIndex != index && letterchangelistener != null && index > -1&&index<letters.size())
	            {//在这里调动用了接口的方法
	                letterchangelistener.onLetterChanged(letters.get(index));
	                selectedIndex = index;
	            }
	            break;
	    
	        // Resetting selectedIndex to -1 makes the first letter of the next gesture always
	        // count as a change.
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	            setBackgroundColor(Color.TRANSPARENT);
	            pressed = false;
	            selectedIndex = -1;
	            break;
	        }
        }
        // Super is never called and true is always returned, so the letter TextViews never get
        // touches and the bar keeps receiving the whole gesture.
        return true;
    }
}
