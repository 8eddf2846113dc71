/*
 * A list of saved accounts whose rows come from the "items" JSON array; each row is copied into a
 * string map, and AccountListAdapter is built on this view. bindViewData reads ratio, values,
 * onvaluechange and editing from one JSON object and then loads the items. updateView handles
 * later "items" and "editing" changes. Changing editing builds a new adapter, so existing rows are
 * redrawn in the new state.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

import org.luaj.vm2.LuaValue;

/**
 * 常用账户列表，android:tag选行的样式（ufeeTag、gameTag、alipayTag、transferTag）。
 * 程序给出：items 账户表，ratio 1可编辑备注/0只读，values 各行的编号，onvaluechange 备注修改的回调，
 * editing 1.0时各行一开始就显示删除
 */
public class ListAccount extends BindableListView {

	/**
	 * One map per row, keyed by the JSON field names; every value is stored through
	 * String.valueOf, so non-string values arrive as text.
	 */
	List<HashMap<String, Object>> accounts = new ArrayList<HashMap<String, Object>>();
	LayoutInflater inflater;
	String tag;
	/**
	 * Stays 0 unless the bound data supplies a Double ratio.
	 */
	Double ratio = Double.valueOf(0);
	DataCallback callback;
	Vector<Object> values = new Vector<Object>();
	String lastText;
	// 列表的适配器
	BaseAdapter adapter;
	// 各行一开始就处于删除状态
	boolean editing = false;

	public ListAccount(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// The XML android:tag is read once here, and the cast requires it to be a String.
		tag = (String) getTag();
	}

	private void loadItems(JsonValue items) {
		accounts = new ArrayList<HashMap<String, Object>>();
		for (Object item : JsonCodec.toVector(items)) {
			HashMap<String, Object> account = new HashMap<String, Object>();
			JsonValue row = (JsonValue) item;
			// Walks the Lua table's keys and reads each value back through get, using the key's
			// string form.
			for (LuaValue key : row.table.keys()) {
				account.put(key.tojstring(), String.valueOf(row.get(key.tojstring())));
			}
			accounts.add(account);
		}
		adapter = new AccountListAdapter(this);
		setAdapter(adapter);
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("items".equals(name)) {
			loadItems((JsonValue) value);
		} else if ("editing".equals(name)) {
			// Only the exact text "1.0" turns editing on. A Double 1 matches, because its toString
			// is "1.0"; "1" or true do not.
			editing = value != null && value.toString().equals("1.0");
			// A fresh adapter makes every row redraw in the new editing state; before any items
			// arrive it wraps the empty list.
			setAdapter(adapter = new AccountListAdapter(this));
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void bindViewData(BaseActivity activity, View page, JsonValue data) {
		if (data == null) {
			return;
		}
		// A missing or non-Double ratio keeps the previous value.
		if (data.get("ratio") instanceof Double) {
			ratio = (Double) data.get("ratio");
		}
		if (data.get("values") != null) {
			values = JsonCodec.toVector((JsonValue) data.get("values"));
		}
		// Overwritten on every bind, so a bind without onvaluechange leaves callback null.
		callback = (DataCallback) data.get("onvaluechange");
		// A missing key becomes "null" through String.valueOf, which leaves editing off.
		editing = "1.0".equals(String.valueOf(data.get("editing")));
		loadItems((JsonValue) data.get("items"));
	}
}
