/*
 * Steps the HPAmount edit field down by one on each click, never below 1, and then puts the cursor
 * at the end of the text.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class DecrementClickListener implements View.OnClickListener {
    final HPAmount amount;

    DecrementClickListener(HPAmount amount) {
        this.amount = amount;
    }

    @Override
    public final void onClick(View paramView) {

        if (this.amount.amountEdit.getText().toString().length() > 0) {
            this.amount.amountValue = Integer
                    .parseInt(this.amount.amountEdit
                            .getText().toString());
        } else {
            // Empty text counts as 2, so a click on an empty field writes 1.
            this.amount.amountValue = 2;
        }

        if (this.amount.amountValue > 1) {
            this.amount.amountEdit
                    .setText(""
                            + (this.amount.amountValue - 1));
        }
        // This runs even when the text was not changed, for example at 1.
        this.amount.amountEdit
                .setSelection(this.amount.amountEdit
                        .getText().toString()
                        .length());
    }
}
