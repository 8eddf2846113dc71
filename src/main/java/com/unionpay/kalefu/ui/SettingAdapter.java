/*
 * Builds one row per entry in the owner's settings list. Each row shows "typeStr" and "usrLabel"
 * and has a SlipButton whose checked state follows "state"; the row is then wrapped in a
 * DeleteItemLayout. A toggle is reported through a SettingSwitchListener that keeps the row's
 * position.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unionpay.kalefu.R;

final class SettingAdapter extends BaseAdapter
{
    final ListUfeeSetting owner;
    
    SettingAdapter(ListUfeeSetting owner)
    {
        this.owner = owner;
    }
    
    public final int getCount()
    {
        // A null settings list gives zero rows, so the list shows empty rather than failing.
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
        // Entries are not exposed here; every position gives null and id 0.
        return null;
    }
    
    public final long getItemId(int i)
    {
        return 0L;
    }
    
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        // A fresh row is inflated on every call and the passed view is not reused, so each
        // SlipButton starts with its own listener and state.
        View row = owner.inflater.inflate(R.layout.bill_list_setting, null);
        TextView titleView = (TextView)row.findViewById(R.id.tfTitle);
        TextView subTitleView = (TextView)row.findViewById(R.id.tfSubTitle);
        SlipButton switchButton = (SlipButton)row.findViewById(R.id.btnNeedOrNot);
        titleView.setText(owner.settings.get(position).get("typeStr").toString());
        subTitleView.setText(owner.settings.get(position).get("usrLabel").toString());
        // Only "00" shows the switch off; any other value, for example "01", shows it on.
        if(owner.settings.get(position).get("state").toString().equals("00"))
        {
            switchButton.setChecked(false);
        } else
        {
            switchButton.setChecked(true);
        }
        // The listener keeps the position, so a toggle reports this row.
        switchButton.setOnToggleListener(new SettingSwitchListener(this, position));
        switchButton.syncParentVisibility = false;
        return new DeleteItemLayout(owner.getContext(), position, owner, row, titleView, switchButton, owner.settings, this, false, null, false);
    }
}
