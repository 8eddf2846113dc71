/*
 * Runnable that, when run, calls the stored StackItemClickListener's onClick with a null view, so
 * a click can be fired from posted code.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.ui.stacklist.StackItemClickListener;

final class BillClickRunnable
    implements Runnable
{
    final ListUfeeBill owner;
    final StackItemClickListener listener;

    BillClickRunnable(ListUfeeBill liu, StackItemClickListener clickListener)
    {
        owner = liu;
        listener = clickListener;
    }

    public final void run()
    {
        listener.onClick(null);
    }
}
