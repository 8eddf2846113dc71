package com.unionpay.kalefu.ui;

import com.midario.client.frame.ClientEngine;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

final class SettingSwitchListener
    implements SlipButton.OnToggleListener
{
    final SettingAdapter owner;
    final int position;
    
    SettingSwitchListener(SettingAdapter settingadapter, int i)
    {
        owner = settingadapter;
        position = i;
    }
    
    /**
     * On sends "01" and off sends "00", matching the state codes SettingAdapter reads. The
     * position goes out one-based as a Double, so row 0 becomes 1.0.
     */
    public final void onToggle(boolean flag)
    {
        String s;
        if(flag)
        {
            s = "01";
        } else
        {
            s = "00";
        }
        ClientEngine.getInstance().sendRequestSync((DataCallback)((JsonValue)owner.owner.settings.get(position)).get("onvaluechange"), new Object[] {
            new Double(position + 1), s
        });
    }
}
