/*
 * Dials the number in the hpphonenumber string resource through ClientEngine, serving as both a
 * view click listener and a dialog button listener.
 */
package com.unionpay.kalefu;

import android.content.DialogInterface;
import android.view.View;

import com.midario.client.frame.ClientEngine;

final class PhoneNumberClickListener implements View.OnClickListener, DialogInterface.OnClickListener
{
    final SwiperCardPasswordActivity activity;
    
    PhoneNumberClickListener(final SwiperCardPasswordActivity act) {
        super();
        this.activity = act;
    }
    
    @Override
    public final void onClick(final View view) {
    	ClientEngine.getInstance().callPhone(this.activity.getString(R.string.hpphonenumber));
    }

    /**
     * The forget-password dialog's confirm button: dials the same number.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    	// The cast selects the View overload; passing null works because that overload never reads
    	// its argument.
    	onClick((View) null);
    }
}
