package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unionpay.kalefu.R;

import lib.script.core.data.JsonValue;

final class SettingAdapter extends BaseAdapter
{
    final ListUfeeSetting owner;
    
    private SettingAdapter(ListUfeeSetting liu)
    {
        owner = liu;
    }
    
    SettingAdapter(ListUfeeSetting liu, byte unused)
    {
        this(liu);
    }
    
    public final int getCount()
    {
        if(owner.settings == null)
        {
            return 0;
        } else
        {
            return owner.settings.size();
        }
    }
    
    public final Object getItem(int i)
    {
        return null;
    }
    
    public final long getItemId(int i)
    {
        return 0L;
    }
    
    /**
     * Ignores the passed-in view. Each call inflates a fresh row and wraps it in a new
     * DeleteItemLayout.
     */
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = owner.inflater.inflate(R.layout.bill_list_setting, null);
        TextView textview = (TextView)view1.findViewById(R.id.tfTitle);
        TextView textview1 = (TextView)view1.findViewById(R.id.tfSubTitle);
        SlipButton slipbutton = (SlipButton)view1.findViewById(R.id.btnNeedOrNot);
        textview.setText(((JsonValue)owner.settings.get(i)).get("typeStr").toString());
        textview1.setText(((JsonValue)owner.settings.get(i)).get("usrLabel").toString());
        // State "00" means off. Every other value shows the switch on.
        if(((JsonValue)owner.settings.get(i)).get("state").toString().equals("00"))
        {
            slipbutton.setChecked(false);
        } else
        {
            slipbutton.setChecked(true);
        }
        // The listener keeps position i, so a toggle reports this row.
        slipbutton.setOnToggleListener(new SettingSwitchListener(this, i));
        slipbutton.syncParentVisibility = false;
        return new DeleteItemLayout(owner.getContext(), i, owner, view1, textview, slipbutton, owner.settings, this, false, null, false);
    }
}
