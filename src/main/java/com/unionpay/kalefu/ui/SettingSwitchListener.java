/*
 * Turns a settings switch toggle into a request. The on/off state becomes "01" or "00" and is
 * sent, with the row's one-based number, to the DataCallback stored under "onvaluechange" in that
 * setting.
 */
package com.unionpay.kalefu.ui;

import com.midario.client.frame.ClientEngine;

import lib.script.core.data.DataCallback;

final class SettingSwitchListener
    implements SlipButton.OnToggleListener
{
    final SettingAdapter owner;
    final int position;
    
    SettingSwitchListener(SettingAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }
    
    public final void onToggle(boolean on)
    {
        String state;
        if(on)
        {
            state = "01";
        } else
        {
            state = "00";
        }
        // The position is zero-based and is sent as position + 1 in a Double, so row 0 sends 1.0.
        ClientEngine.getInstance().sendRequestSync((DataCallback)owner.owner.settings.get(position).get("onvaluechange"), new Object[] {
            new Double(position + 1), state
        });
    }
}
