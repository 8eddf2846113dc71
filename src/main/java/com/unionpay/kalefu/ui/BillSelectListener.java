/*
 * Reacts to a selection in an adapter view by reading the chosen record's "index" from the owner's
 * bill list stored under key, and passing it to the UI control found for the owner.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.client.frame.ClientEngine;

final class BillSelectListener implements AdapterView.OnItemSelectedListener {
    final String key;
    final ListUfeeBill owner;
    
    BillSelectListener(ListUfeeBill liu, String s)
    {
        owner = liu;
        key = s;
    }
    
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        String s = owner.bills.get(key).get(i).get("index").toString();
        // Parsing as a double accepts text such as "3.0", which Integer.parseInt would reject; the
        // cast then truncates it to 3.
        int t=(int)(Double.parseDouble(s));
        ClientEngine.getInstance().findControl(owner).selectItem(owner,t);
    }
    
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
