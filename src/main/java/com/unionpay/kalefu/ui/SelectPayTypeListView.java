/*
 * Fills the list at construction with two fixed repayment options, each a map of display values
 * bound into R.layout.selecttransfer_item rows by a SimpleAdapter. Row taps are handled by a
 * separate listener that receives this list.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPayTypeListView extends ListView {

	public SelectPayTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The order of this list sets the row positions: index 0 is the option with the
		// recommended label, and index 1 leaves the label empty.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("tvLable", "(推荐)");
		map1.put("ivIcon", R.drawable.common_cjhk);
		map1.put("tvTitle", "超级还款");
		map1.put("tvCharge", "手续费：活动期间0手续费");
		map1.put("tvArriveTime", "到账时间：实时到账");
		listItem.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("tvLable", "");
		map2.put("ivIcon", R.drawable.common_pthk);
		map2.put("tvTitle", "普通还款");
		map2.put("tvCharge", "手续费：0手续费");
		map2.put("tvArriveTime", "到账时间：最迟T+3工作日到账");
		listItem.add(map2);
        // Keys in the from array bind by position to ids in the to array, so "ivIcon" feeds
        // R.id.ivIcon and "tvLable" feeds R.id.tvLable. The adapter's context is the engine's
        // current activity, not the context passed to this constructor.
        final SimpleAdapter adapter = new SimpleAdapter(ClientEngine.getInstance().getActivity(), listItem,  
        		R.layout.selecttransfer_item,  
                                new String[] { "ivIcon", "tvTitle", "tvCharge","tvArriveTime","tvLable"},  
                                new int[] { R.id.ivIcon, R.id.tvTitle, R.id.tvCharge,R.id.tvArriveTime,R.id.tvLable });  
        setAdapter(adapter);
        
        // Row clicks go to InputHintItemClickListener, which is handed this list.
        setOnItemClickListener(new InputHintItemClickListener(this));
	}
}
