package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

final class DeleteClickListener implements View.OnClickListener {
    final DeleteItemLayout owner;
    final View itemView;
    final int position;

    DeleteClickListener(DeleteItemLayout owner, View itemView, int position) {
        this.owner = owner;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Clicks act only while the delete area is visible.
        if (owner.deleteLayout.getVisibility() == View.VISIBLE) {
            // Records this row's height in the shared static that the collapse reads.
            DeleteItemLayout.deletedHeight = itemView.getHeight();
            // ListUfeeSetting rows collapse first and report onItemDelete only after the item is
            // removed. Other rows report at once and leave removal to their control.
            if (owner.contentView instanceof ListUfeeSetting) {
                owner.startCollapse();
                return;
            }
            UiControl uiControl = ClientEngine.getInstance().findControl(
                    owner.contentView);
            if (uiControl != null) {
                uiControl.onItemDelete(owner.contentView, position);
            }
        }
    }
}
