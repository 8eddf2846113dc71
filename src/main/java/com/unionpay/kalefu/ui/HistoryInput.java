/*
 * Text input that hides the soft keyboard when Enter is pressed. An InputTextWatcher is attached
 * when it is built.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.midario.client.frame.ClientEngine;

public class HistoryInput extends EditText {
	
	public HistoryInput (Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.addTextChangedListener(new InputTextWatcher(this));
	}
	
    @Override
    public boolean onKeyDown (final int keyCode, final KeyEvent msg) 
    {
    	if(msg.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
    		InputMethodManager imm = (InputMethodManager) ClientEngine.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		if (imm.isActive()) 
    		{
    			imm.hideSoftInputFromWindow(getWindowToken(), 0);
    		}
        }
    	// Enter still goes to the default handling after the keyboard is hidden.
    	return super.onKeyDown(keyCode, msg);
    }
}
