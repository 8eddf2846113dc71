/*
 * Shrinks a DeleteItemLayout row through a chain of messages and then drops its item. Each message
 * carries a height in arg1. A positive height is applied to the row, and the next message carries
 * what is left after half of it (integer division) is taken off. Zero or less removes
 * items[position], refreshes the adapter and, for ListUfeeSetting content, reports onItemDelete.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

final class DeleteHandler extends Handler {
    final DeleteItemLayout owner;

    DeleteHandler(DeleteItemLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 > 0) {
            owner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    msg.arg1));
            // Starting from 10 the heights are 10, 5, 3, 2, 1, 0; the last step subtracts 1
            // because 1/2 is 0.
            final int reduceInterval = msg.arg1 / 2;
            Message m = new Message();
            if (reduceInterval == 0) {
                m.arg1 = msg.arg1 - 1;
                owner.handler.sendMessage(m);
            } else {
                m.arg1 = msg.arg1 - reduceInterval;
                owner.handler.sendMessage(m);
            }
        } else {
            owner.items.remove(owner.position);
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            }
            if (owner.contentView instanceof ListUfeeSetting) {
                UiControl uiControl = ClientEngine.getInstance()
                        .findControl(owner.contentView);
                if (uiControl != null) {
                    uiControl.onItemDelete(owner.contentView, owner.position);
                }
            }
        }
    }
}
