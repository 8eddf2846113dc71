/*
 * A LinearLayout that inflates R.layout.proright into itself and starts the left_in animation on
 * ivPrompt. It stays visible only while the persisted "firstProRight" value is absent, and clicks
 * on the prompt layout go to a PromptClickListener.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;

public class proview2 extends LinearLayout {
	Handler handler;
	private RelativeLayout promptLayout;
	public proview2(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.proright, this);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
		View iv = this.findViewById(R.id.ivPrompt);
		iv.startAnimation(anim);
		promptLayout = (RelativeLayout) findViewById(R.id.prompt2);
		handler=new PromptHandler(this);
		// When the value is absent, a thread named after this class runs a PromptRunnable, with
		// handler already created for it. Otherwise the view is GONE.
		if(ClientEngine.getInstance().restoreValue("firstProRight") == null)
		{
			this.setVisibility(VISIBLE);
			new Thread(new PromptRunnable(this),
					this.getClass().getName()).start();
		}
		else
		{
			this.setVisibility(GONE);					
		}
		// The value is written after the visibility check, so only constructions before this write
		// find it missing.
		if(ClientEngine.getInstance().restoreValue("firstProRight") == null)
		{
			ClientEngine.getInstance().persistValue("firstProRight", "firstProRight");
		}
		promptLayout.setOnClickListener(new PromptClickListener(this));
	}

}
