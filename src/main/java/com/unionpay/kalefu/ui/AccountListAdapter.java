/*
 * Renders each entry of the screen's accounts list as a row. Each row is filled from the entry's
 * map according to the screen's tag, then wrapped in a DeleteItemLayout. The remark field is
 * disabled when the screen's ratio is zero. Otherwise, if the screen has a callback, an
 * AccountFocusChangeListener sends that row's edits.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;

import java.util.HashMap;

final class AccountListAdapter extends BaseAdapter {
	final ListAccount screen;
	
	AccountListAdapter(ListAccount listaccount) {
		super();
		screen = listaccount;
	}

	public final int getCount() {
		// Rows come straight from screen.accounts, so the list's length is the row count.
		return screen.accounts.size();
	}

	/**
	 * Always null, and getItemId always 0, so callers cannot look up an account through the
	 * adapter.
	 */
	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	@SuppressWarnings("unchecked")
	public final View getView(final int position, View view,
			ViewGroup viewgroup) {
		AccountViewHolder viewholder;
		// A fresh holder and layout are built on every call; the view passed in is replaced rather
		// than reused.
		viewholder = new AccountViewHolder(screen);
		
		view = screen.inflater.inflate(R.layout.hp_list_item_default, null);
		viewholder.title = (TextView) view.findViewById(R.id.leftText);
		viewholder.subText = ((TextView) view.findViewById(R.id.leftSubText));
		viewholder.input = ((EditText) view.findViewById(R.id.rightText2));
		viewholder.image = ((ImageView) view.findViewById(R.id.leftImage));
		
		// These defaults (usr_num under the title, company as title) stay only when no tag branch
		// below overrides them.
		viewholder.subText.setText((CharSequence) ((HashMap) screen.accounts
				.get(position)).get("usr_num"));
		viewholder.title.setText((CharSequence) ((HashMap) screen.accounts
				.get(position)).get("company"));
		
		// The tag picks which map keys are shown; a tag matching no branch keeps the defaults and
		// leaves the image as the layout inflated it.
		if ("ufeeTag".equals(screen.tag)) {
			viewholder.image.setVisibility(View.GONE);
			viewholder.subText.setText("户号：" + (String) ((HashMap)screen.accounts.get(position)).get("usr_num"));
			viewholder.subText.setTextColor(screen.getResources().getColor(R.color.list_selector_color));
		} else if ("gameTag".equals(screen.tag)){
			DebugLog.info("Test","游戏记录");
			viewholder.image.setVisibility(View.GONE);
			viewholder.subText.setText("游戏帐号：" + (String) ((HashMap)screen.accounts.get(position)).get("gameaccount"));
			viewholder.title.setText("网战帐号：" + (String) ((HashMap)screen.accounts.get(position)).get("bataccount"));
		} else if ("alipayTag".equals(screen.tag)){
			viewholder.image.setVisibility(View.GONE);
			viewholder.subText.setText("充值类型：" + (String) ((HashMap)screen.accounts.get(position)).get("label"));
			viewholder.title.setText("手机号码：" + (String) ((HashMap)screen.accounts.get(position)).get("phone"));
		} else if ("transferTag".equals(screen.tag)){
			viewholder.image.setVisibility(View.VISIBLE);
			String picName = (String) ((HashMap)screen.accounts.get(position)).get("picName");
			if (picName != null) {
				// A missing picName skips this, so the image keeps whatever the layout sets.
				int resource = ListBalance.getBankIcon(picName);
				viewholder.image.setImageResource(resource);
			}
			viewholder.title.setText((CharSequence) ((HashMap)screen.accounts.get(position)).get("bankName"));
			String acct = (String) ((HashMap) screen.accounts.get(position)).get("account");
			if (acct != null) {
				// Keeps the last four characters, e.g. "6222001234" becomes "1234"; the value
				// needs at least four characters.
				acct = acct.substring(acct.length() - 4, acct.length());
			}
			viewholder.subText.setTextColor(screen.getResources().getColor(R.color.list_selector_color));
			viewholder.subText.setText("尾号:" + acct + "      " + (String) ((HashMap)screen.accounts.get(position)).get("receiverName"));
		}
		
		// 输入框是该账户的备注
		viewholder.input.setText((CharSequence) ((HashMap) screen.accounts.get(position)).get("remark"));
		//输入框是否允许编辑
		if (screen.ratio.doubleValue() == 0.0) {
			//不能编辑
			viewholder.input.setEnabled(false);
		} else if (screen.callback != null) {
			//可以编辑，每焦点的变换进行修改
			viewholder.input.setOnFocusChangeListener(new AccountFocusChangeListener(this,viewholder,position));
		}
		// The last argument is true only when ratio is exactly 1.0, e.g. 1.0 - 1.0 == 0.0 gives
		// true, while 2.0 gives false.
		viewgroup = new DeleteItemLayout(screen.getContext(), position,screen, view, viewholder.title,viewholder.input,screen.accounts,screen.adapter,screen.editing,viewholder.image,screen.ratio.doubleValue()-1.0==0.0);
		return viewgroup;
	}
}
