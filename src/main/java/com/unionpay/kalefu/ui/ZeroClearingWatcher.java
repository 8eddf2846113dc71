/*
 * Keeps a text field from holding a lone "0": after each edit, text that is exactly "0" is
 * cleared, so typing 0 first leaves the field empty.
 */
package com.unionpay.kalefu.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ZeroClearingWatcher implements TextWatcher {
    final HPAmount amount;

    ZeroClearingWatcher(HPAmount amount) {
        this.amount = amount;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // Only text of length one is checked, so "05" stays as typed.
        if ((editable.toString().length() == 1) && (text.equals("0"))) {
            editable.clear();
        }
    }
}
