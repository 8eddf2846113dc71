/*
 * Caches the three text views of a bill row so BillAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.unionpay.kalefu.ui;

import android.widget.TextView;

public final class BillViewHolder {
	TextView titleView;
	TextView subTitleView;
	TextView subTitle2View;
	final ListUfeeBill owner;
	public BillViewHolder(ListUfeeBill liu)
    {
		owner = liu;
        titleView = null;
        subTitleView = null;
        subTitle2View = null;
    }
}
