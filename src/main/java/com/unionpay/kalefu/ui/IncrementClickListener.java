/*
 * Steps the HPAmount edit field up by one on each click, capped at 999999, and moves the cursor to
 * the end only when the text changed.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class IncrementClickListener implements View.OnClickListener {
    final HPAmount amount;

    IncrementClickListener(HPAmount amount) {
        this.amount = amount;
    }

    @Override
    public final void onClick(View paramView) {
        System.out.println(this.amount
                .amountEdit.getText().toString()
                + ":::::::::00000000000");

        if (this.amount.amountEdit.getText().toString().length() > 0) {
            this.amount.amountValue = Integer
                    .parseInt(this.amount.amountEdit
                            .getText().toString());
        } else {
            // Empty text counts as 0, so the click writes 1.
            this.amount.amountValue = 0;
        }

        // At 999998 the click writes 999999; at 999999 it changes nothing.
        if (this.amount.amountValue < 999999) {
            amount.amountEdit
                    .setText("" + (amount.amountValue + 1));

            amount.amountEdit.setSelection(amount.amountEdit.getText()
                    .toString().length());
        }
    }
}
