/*
 * Shows a station picker titled "到达" when the "flag" extra is "ArriveStation" and "出发" otherwise,
 * filling a StickyIndexLayout with the "items" extra and adding it to llCityList at full size.
 */
package com.unionpay.kalefu;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.StickyIndexLayout;

import java.util.ArrayList;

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
		// The "flag" extra must be present, since equals is called on it directly.
		if(flag.equals("ArriveStation")){
			tv.setText("到达");
		}else{
			tv.setText("出发");
		}
		// 车站列表：每项首字为字母分组，选中的站作为"value"返回
		ArrayList<String> items = getIntent().getStringArrayListExtra("items");
		StickyIndexLayout cities = new StickyIndexLayout(this, null);
		// A missing list becomes an empty one, so the layout always gets a non-null list.
		cities.setItems(items != null ? items : new ArrayList<String>());
		((ViewGroup) findViewById(R.id.llCityList)).addView(cities, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
	}
}
