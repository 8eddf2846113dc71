package com.unionpay.kalefu;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;

//页面传参方式显示  "出发  到达" 
public class TrainCityActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册当前Activity
		ClientEngine.getInstance().attachActivity(this);
		setContentView(R.layout.traincities);
		ImageView btn = (ImageView) this.findViewById(R.id.btnToPrevView);
		btn.setOnClickListener(new TrainCityCloseListener(this));
		TextView tv = (TextView) this.findViewById(R.id.tvCityName);
		String flag = getIntent().getStringExtra("flag");
		if(flag.equals("ArriveStation")){
			tv.setText("到达");
		}else{
			tv.setText("出发");
		}
		
		
	}
}
