/*
 * Binds a Vector of JSON bill records to list rows, one row per record. Each row shows the title
 * from the record's "data" object, the "usr_num" value, and the "amount" value when it is a
 * String. Rows are recycled through a BillViewHolder kept as the view's tag, and the owner's
 * inflater builds new rows.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unionpay.kalefu.R;

import java.util.Vector;

import lib.script.core.data.JsonValue;

final class BillAdapter extends BaseAdapter {
    /**
     * The same Vector the caller passed is held, so getCount and getView always read its current
     * contents.
     */
    private Vector<JsonValue> items;
    final ListUfeeBill owner;
    
    BillAdapter(ListUfeeBill liu, Vector<JsonValue> vector)
    {
        owner = liu;
        items = vector;
    }
    
    public final int getCount()
    {
        return items.size();
    }
    
    /**
     * Records are not exposed here; every position reports null and id 0, so callers read records
     * from their own data.
     */
    public final Object getItem(int i)
    {
        return null;
    }
    
    public final long getItemId(int i)
    {
        return 0L;
    }
    
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
    	//ViewHolder
        BillViewHolder holder;
        // A new row is inflated and its three text views are looked up once; a recycled row gets
        // them back from its tag.
        if(view == null){
    		holder = new BillViewHolder(owner);//获取container对象
    		view = owner.inflater.inflate(R.layout.bill_list_content, null);//新加入list的item
    		holder.titleView = (TextView)view.findViewById(R.id.tfTitle);
    		holder.subTitleView = (TextView)view.findViewById(R.id.tfSubTitle);
    		holder.subTitle2View = (TextView)view.findViewById(R.id.tfSubTitle2);	    	
	    	view.setTag(holder);
        }
        else{	 
        	holder = (BillViewHolder) view.getTag();
        }
    	// Each record needs a "data" entry holding a JsonValue that has a "title" entry.
    	JsonValue jsonvalue = (JsonValue)items.get(i).get("data");
		holder.titleView.setText(jsonvalue.get("title").toString());
        holder.subTitleView.setText(items.get(i).get("usr_num").toString());
        // Only a String amount is shown; any other value, including a number, clears the text so a
        // recycled row drops the previous amount.
        Object obj = items.get(i).get("amount");
        if(obj!=null&&obj instanceof String)
        	holder.subTitle2View.setText(obj.toString());
        else
        	holder.subTitle2View.setText(null);
        return view;
    }
}
