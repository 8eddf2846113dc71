/*
 * Compound input made of an AutoCompleteTextView and a contact button, inflated from a layout. The
 * constructor sets the button icon from the view tag, sets the hint and button visibility from the
 * raw android:hint attribute, and limits length from a styled attribute. Suggestions come in as a
 * JSON "items" list through bindViewData or updateView. A contact pick sends text back through
 * onResult. getViewValue returns the entered text, and refreshSkin swaps the phone-book icon for a
 * skinned one if one loads.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.AttrIds;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.WelcomeActivity;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import lib.script.core.data.JsonValue;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 自定义输入框
 */
public class MidarioInput extends BaseView implements Skinnable, ResultCallback{

	/**
	 * Static, so it holds the id of the most recently built instance.
	 */
	public static int inputId = -1;
	public static String storageKey = "MidarioInput_KEY";
	AutoCompleteTextView input;
	private Button contactButton;
	Context context;
	protected ArrayList<String> items;
	private String fullText;
	private String tailText;
	private String text;
	private String[] itemsArray;
	
	public MidarioInput(Context context) {
		this(context, null);
	}
	
	public MidarioInput(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MidarioInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inputId = this.getId();
		LayoutInflater inflater = (LayoutInflater) context
			    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.handpayinput, this);
		input = (AutoCompleteTextView)findViewById(R.id.actvInput);
		
		contactButton = (Button)findViewById(R.id.ivContact);
		
		//设置图标
		String img = (String)this.getTag();
		if(img != null)
		{
			int index = img.indexOf(".");
			if(index != -1)
			{
				img = img.substring(0, index);
			}
			int id = ClientEngine.getInstance().getResourceId( img,"drawable");
			if(id != -1)
			{
				contactButton.setBackgroundResource(id);
			}
		}
		

		String hint = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android","hint");
		if(hint != null)
		{
			try
			{
				if(hint.startsWith("@"))
				{
					// A resource hint comes in as "@" followed by the decimal resource id.
					int resId = Integer.parseInt(hint.substring(1));
					input.setHint(resId);
					if(resId==R.string.phone_hint||resId==R.string.zfbcz_hint)
					{
						contactButton.setVisibility(VISIBLE);
					}
				}
				else
				{
					if(hint.equals(getResources().getString(R.string.phone_hint)))
					{
						contactButton.setVisibility(VISIBLE);
					}
					input.setHint(hint);
					int padding=(int) getResources().getDimension(R.dimen.ten_dp);
					Drawable drawable=getResources().getDrawable(R.drawable.camera);
					// The right padding is the camera drawable's width plus 6 px, leaving room at
					// the right edge.
					int l=drawable.getIntrinsicWidth()+6;
					input.setPadding(padding,0,l,0);
				}
			}
			catch(Exception e)
			{
				ThemeUtils.logException(e);
			}
		}
		
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrIds, defStyle, 0);
        // Index 1 of AttrIds.attrIds gives the maximum length, or 50 if it is not set.
        int inputLength = a.getInt(1, 50);
		a.recycle();
		
		// 加上长度限制
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(inputLength);
		input.setFilters(filters);
		
		input.setOnFocusChangeListener(new FocusListener(this));
		input.setOnKeyListener(new KeyListener(this));
		contactButton.setOnClickListener(new ContactClickListener(this));
		// 已应用的皮肤的通讯录图标（没有drawable资源phone/phone_book）
		refreshSkin();
	}
	
	private void fillItems(JsonValue items) {
		// A null list leaves the current suggestions unchanged; each entry is cast to String.
		if( items != null)
		{
			Vector<?> inputs = JsonCodec.toVector(items);
			int len = inputs.size();
			itemsArray = new String[len];
			this.items = new ArrayList<String>();
			for( int i = 0 ; i < len; i ++ ) 
			{
				this.items.add((String)inputs.get(i));
				itemsArray[i] = (String)inputs.get(i);
			}
			SuggestionAdapter adapter = new SuggestionAdapter(this, this.items, this);
			input.setAdapter(adapter);
			if (len > 3 ) {
				// Only lists of more than three entries get a fixed drop-down height, 28% of the
				// screen; for example a height of 1280 gives 358.
				input.setDropDownHeight((int) (WelcomeActivity.screenHeight * 0.28));
			}
		}
	}

	//隐藏软键盘
	static void hideSoftInput(MidarioInput midarioInput) {
		// Any failure is ignored, so a missing window token does not reach the caller.
		try
		{
			((InputMethodManager) midarioInput.context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(midarioInput.input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public final Object getViewValue(final BaseActivity activity,
			final View currentPage, final String propertyName) {
		Object value = null;
		// Only "text" returns a value; empty text or any other name gives null.
		if( !TextUtils.isEmpty(propertyName) )
		{
			if( propertyName.compareTo("text") == 0 )
			{
				String tmp = input.getText().toString();
				if( !TextUtils.isEmpty(tmp))
				{
					if( tmp.length() < 11 )
					{
						value = tmp;
					}
					else
					{
						value = tmp;
					}
				}
			}
		}
		
		return value;
	}
	
	@Override
	public final void bindViewData(BaseActivity activity, View currentPage, JsonValue value) 
	{
		if(value != null)
		{
			JsonValue jsonItems = JsonCodec.get(value, "items");
			fillItems(jsonItems);
		}
	}

	@Override
	public final void onResult(String code, String item) {
		this.tailText = item;
		int len = item.length();
		// tailText keeps at most the last 11 characters; a 15-character item keeps those from
		// index 4 onward.
		if( len > 11 )
		{
			tailText = item.substring(len - 11);
		}
		fullText = item;
		text = item + " " + item;
		input.setText(item);
		// Puts the cursor after the inserted text.
		input.setSelection(input.length());
	}

	@Override
	public final boolean updateView(BaseActivity activity, View currentPage,
			String propertyName, Object propertyValue) {
		boolean handled = true;
		if( propertyName.compareTo("items") == 0 )
		{
			DebugLog.log("MidarioInput", "setProperty...value=" + propertyValue);
			fillItems((JsonValue)propertyValue);
		}
		else if( propertyName.compareTo("text") == 0 )
		{
			text = (String)propertyValue;
			input.setText(text);
		}
		else
		{
			// Unknown properties return false; "items" must be a JsonValue and "text" a String.
			handled = false;
		}
		return handled;
	}

	@Override
	public final void refreshSkin()
	{
		String tag = (String)this.getTag();
		// Only the phone-book tag is skinned; the built-in phone_book drawable is used when no
		// skin drawable loads.
		if(tag != null && "phone/phone_book.png".equals(tag) )
		{
			/*
			 * 有皮肤，尝试载入皮肤
			 */
			Drawable drawable = ThemeUtils.loadSkinDrawableDefault(tag, ClientEngine.getInstance().getActivity());
			if( drawable != null )
			{
				contactButton.setBackgroundDrawable(drawable);
			}
			else
			{
				/*
				 * 加载内部图标
				 */
				contactButton.setBackgroundResource(R.drawable.phone_book);
			}
		}
	}
}
