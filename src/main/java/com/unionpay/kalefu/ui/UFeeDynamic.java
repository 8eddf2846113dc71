/*
 * Rebuilds a vertical form from a JSON array each time updateView is given one. Each element names
 * a type and may carry id, label, value, items and onselectedchange. The type picks which field
 * view is added, adjustTopMargin spaces it, and each added view is registered with ClientEngine's
 * top page. An element's id also becomes the view's numeric id, and ClientEngine's resourceIdCache
 * maps the string id to that number. updateView returns false on every path.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.HPSpinner;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.WelcomeActivity;
import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

import java.util.Vector;

public class UFeeDynamic extends BaseItemView {
	private final String typeButton = "button";
	private final String typeHidden = "hidden";
	private final String typeBill = "bill";
	private final String typeText = "text";
	private final String typePassword = "password";
	private final String typeSingle = "single";
	private final String typeDate = "date";
	private final String typeTime = "time";
	private final String typeDateMonth = "datemonth";
	private final String typeDateTime = "datetime";
	private final String typeMobile = "mobile";
	private final String typePhone = "phone";
	private final String typeString = "string";
	private final String typeEmail = "email";
	private final String typeId = "id";
	private final String typeAmount = "amount";

	private Context context;
	private LinearLayout.LayoutParams itemLayoutParams = null;
	private String currentType;
	private DataCallback selectedChangeListener;
	private LayoutInflater inflater;

	public UFeeDynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemLayoutParams = new LinearLayout.LayoutParams(
				WelcomeActivity.screenWidth, LayoutParams.WRAP_CONTENT);
		this.itemLayoutParams
		        .topMargin = this.getResources()
		        .getDimensionPixelSize(
		                R.dimen.fifth_dp);
	}

	/**
	 * This is called after addView, so the view already has LinearLayout params for the cast; the
	 * ten_dp top margin replaces whatever top margin was there.
	 */
	private void adjustTopMargin(View view) {
		LinearLayout.LayoutParams params = (LayoutParams) view
		        .getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		params.topMargin = this.getResources()
		        .getDimensionPixelSize(R.dimen.ten_dp);
		view.setLayoutParams(params);
	}

	private void addSpinner(BaseActivity activity, View parent,
	        JsonValue items, int id,
	        DataCallback selectedListener, String tag) {
		RelativeLayout lay = (RelativeLayout) inflater.inflate(
		        R.layout.ufeespinner, null);
		HPSpinner spinner = (HPSpinner) lay.findViewById(R.id.slCompanyName);
		// The spinner, not the RelativeLayout around it, gets the hash-derived id.
		spinner.setId(id);
		spinner.updateView(activity, parent, "items", items);
		addView(lay);
		adjustTopMargin(lay);

		// The spinner itself is registered, and its listener receives the element's id as its tag.
		ClientEngine.getInstance().getTopPage().registerView(spinner);
		spinner.setOnItemSelectedListener(new UFeeItemSelectedListener(this,
		        selectedListener, tag));
	}

	private void addEditText(String hint, int id) {
		EditText editText = (EditText) inflater
		        .inflate(R.layout.ufeeedit, null);
		editText.setId(id);
		addView(editText);
		adjustTopMargin(editText);
		editText.setHint(hint);
		ClientEngine.getInstance().getTopPage().registerView(editText);
	}

	private void addDateField(String hint, int id, int type) {
		DateInputField editText = new DateInputField(context, type);
		editText.setId(id);
		editText.setLabel(hint);
		addView(editText);
		adjustTopMargin(editText);
		ClientEngine.getInstance().getTopPage().registerView(editText);
	}

	@Override
	public final boolean updateView(BaseActivity activity, View parent,
	        String name, Object value) {
		// Old fields are removed first, so a null or empty array leaves the form empty.
		this.removeAllViews();
		Vector item = JsonCodec.toVector(((JsonValue) value));
		if (item == null || (item.isEmpty())) {
			return false;
		}

		try {
			int size = item.size();
			for (int index = 0; index < size; ++index) {
				System.out.println(item + "========items");
				JsonValue temp = (JsonValue) item.get(index);
				String id = null;
				int resourceId = 0;

				if (temp.get("id") != null) {
					id = temp.get("id").toString();
					// The numeric id is the absolute hash of the string id. Elements without an id
					// keep view id 0 and are not cached, and a repeated id reuses the same number.
					resourceId = Math.abs(id.hashCode());
					ClientEngine.getInstance().resourceIdCache.put(id,
					        resourceId);
				}
				String defaultValue = null;
				String hint = null;
				JsonValue subItems = null;

				// defaultValue is set only when both label and value exist, while the hint needs
				// only a label.
				if ((temp.get("label") != null) && (temp.get("value") != null)) {
					hint = temp.get("label").toString();
					defaultValue = temp.get("value").toString();
				}

				if ((temp.get("label") != null)) {
					hint = temp.get("label").toString();

				}
				if ((temp.get("items") != null)) {
					subItems = ((JsonValue) temp.get("items"));

				}

				// The listener field keeps its value across elements and calls, so an element
				// without onselectedchange passes on the last listener seen before it.
				if ((temp.get("onselectedchange") != null)) {
					selectedChangeListener = ((DataCallback) temp
					        .get("onselectedchange"));
				}

				// An element without a type, or with one no branch matches, such as hidden or
				// mobile, adds no view but has still recorded its id and listener.
				if ((temp.get("type") != null)) {
					currentType = temp.get("type").toString();

					if (currentType.equals(typeText)) {
						// Only the text element with id ufee_usr_num becomes an InputController,
						// fed with the listener, the raw value and the sub items; other text
						// elements get a plain edit field.
						if (id != null && id.length() > 0
						        && id.equals("ufee_usr_num")) {
							InputController iController = new InputController(
							        context, selectedChangeListener, id,
							        temp.get("value"));
							iController.setId(resourceId);
							iController.setLabel(hint);
							addView(iController);
							iController.updateView(activity, parent,
							        "items", subItems);
							adjustTopMargin(iController);
							ClientEngine.getInstance().getTopPage()
							        .registerView(iController);
						} else {
							addEditText(hint, resourceId);
						}

					} else if (currentType.equals(typeDate)) {
						// Date kinds map to DateInputField codes as date 1, datemonth 2, datetime
						// 3 and time 4.
						addDateField(hint, resourceId, 1);
					} else if (currentType.equals(typeDateMonth)) {
						addDateField(hint, resourceId, 2);
					} else if (currentType.equals(typeDateTime)) {
						addDateField(hint, resourceId, 3);
					} else if (currentType.equals(typeButton)) {
						Button btnbtv = (Button) inflater.inflate(
						        R.layout.ufeebutton, null);

						btnbtv.setId(resourceId);
						btnbtv.setText(hint);
						addView(btnbtv);
						adjustTopMargin(btnbtv);
						ClientEngine.getInstance().getTopPage().registerView(btnbtv);
					} else if (currentType.equals(typeSingle)) {
						// single and bill both build the same spinner from the element's items.
						addSpinner(activity, parent, subItems,
						        resourceId, selectedChangeListener, id);
					} else if (currentType.equals(typeTime)) {
						addDateField(hint, resourceId, 4);
					} else if (currentType.equals(typePassword)) {
						// Password fields use the same edit layout as plain text fields, masked.
						addEditText(hint, resourceId);
						((EditText) getChildAt(getChildCount() - 1)).setInputType(
						        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					} else if (currentType.equals(typeString)) {
						View tips = null;
						// On the PayAfterQuery page a string element becomes a confirm row without
						// the extra top margin; on other pages it is a label-and-value result row
						// with the margin.
						if (ClientEngine.getInstance()
						        .getActivity().getCurrentPage().getName()
						        .equalsIgnoreCase("PayAfterQuery")) {
							LinearLayout comfireItem = (LinearLayout) inflater
							        .inflate(R.layout.publicconfirmitem,
							                null);
							TextView tvLeft = (TextView) comfireItem
							        .findViewById(R.id.first_msg);
							TextView tvRight = (TextView) comfireItem
							        .findViewById(R.id.second_msg);
							comfireItem.setId(resourceId);
							tvLeft.setText(hint);
							// An element without a value passes null here, which leaves the right
							// text empty.
							tvRight.setText(defaultValue);

							tips = comfireItem;
						} else {
							RelativeLayout result = (RelativeLayout) inflater
							        .inflate(R.layout.ufeeresult, null);
							TextView tvLeft = (TextView) result
							        .findViewById(R.id.label);
							TextView tvRight = (TextView) result
							        .findViewById(R.id.value);
							result.setId(resourceId);
							tvLeft.setText(hint);
							tvRight.setText(defaultValue);

							tips = result;
							adjustTopMargin(tips);
						}

						addView(tips);
						ClientEngine.getInstance().getTopPage()
						        .registerView(tips);

					} else if (currentType.equals(typeBill)) {
						addSpinner(activity, parent, subItems,
						        resourceId, selectedChangeListener, id);
					} else if (currentType.equals(typeAmount)) {
						// amount elements use no label or value; only the id is applied.
						MoneyEdit moneyEdit = (MoneyEdit) inflater
						        .inflate(R.layout.ufeemoney, null);
						moneyEdit.setId(resourceId);
						addView(moneyEdit);
						adjustTopMargin(moneyEdit);
						ClientEngine.getInstance().getTopPage()
						        .registerView(moneyEdit);
					}
				}

			}
		} catch (Exception exception) {
			// Any exception ends the loop, so elements after the failing one are not added while
			// views added earlier remain.
			exception.printStackTrace();
		}

		return false;
	}
}
