/*
 * Holds the widgets of one account row. Only owner is set at construction; the four widget fields
 * start null and are assigned later.
 */
package com.unionpay.kalefu.ui;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 账户行的视图：标题、副标题、可编辑的备注和银行图标
 */
final class AccountViewHolder {
	TextView title;
	TextView subText;
	EditText input;
	ImageView image;
	final ListAccount owner;

	AccountViewHolder(ListAccount owner) {
		this.owner = owner;
	}
}
