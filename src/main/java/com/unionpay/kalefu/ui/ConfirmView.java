/*
 * Shows a payment confirmation by inflating the confirm layout into itself and filling it from a
 * JSON array, either as a list of detail rows or as an error code and message. Both bindViewData
 * (reading the model's "items" key) and updateView (for the name "items") pass that array to
 * renderItems. renderItems reads an optional leading result number and then either builds
 * SecureTagPair rows for a DetailAdapter or fills the error block. The back button is wired to
 * HideOnClickListener, and an android:tag of "noBtn" hides the pay button.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.HPChineseTextView;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.SecureTagPair;
import lib.script.core.data.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class ConfirmView extends BaseItemView {

	private Context context;
	private ListDetails detailList;
	private Button payButton;
	
	private LinearLayout errLayout,detailLayout;
	private LiearlayoutFixXAndY billMsgLayout;
	private TextView errCodeView,titleView;
	private HPChineseTextView errMsgView;

	public ConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.confirm, null);
		Button btnBack = (Button) view.findViewById(R.id.inner_btn);
		payButton = (Button) view.findViewById(R.id.btnPay);
		detailList = (ListDetails) view.findViewById(R.id.listDetail);
		errCodeView = (TextView) view.findViewById(R.id.errCode);
		errMsgView = (HPChineseTextView) view.findViewById(R.id.errMsg);
		errLayout = (LinearLayout) view.findViewById(R.id.errView);
		detailLayout = (LinearLayout) view.findViewById(R.id.detailView);
		billMsgLayout = (LiearlayoutFixXAndY) view.findViewById(R.id.billMsg);
		titleView = (TextView) view.findViewById(R.id.title_first_confirm);
		
		btnBack.setOnClickListener(new HideOnClickListener(this));
		this.addView(view);
		// Reads the raw android:tag attribute from the XML; attrs must be non-null, as it is when
		// the view is inflated from a layout.
		String tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
		if(tag != null && tag.equals("noBtn")){
			payButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Array layout after the optional leading number: pay rows, user detail rows, then an optional
	 * table whose first string becomes the title. Example: [0.0, [[code, msg]]] takes the error
	 * branch and reads code and msg from the first entry at index 1, while [[rows], [rows]] has no
	 * number, so rows are read from indexes 0 and 1.
	 */
	private void renderItems(JsonValue payItems) {
		if(payItems == null){
			return;
		}
		Vector<Object> payItemVec, sectionVec;
		Vector<JsonValue> paySectionVec, userDetailVec;
		double txResult = 1.0;
		int paySectionIndex = 0, userDetailIndex = 1, describeIndex = 2;
		String describe = "";
		JsonValue describeTable;

		payItemVec = JsonCodec.toVector(payItems);
		
		// a leading number is the transaction result and shifts the other sections by one
		if(payItemVec.get(0) instanceof Double){
			txResult = (Double) payItemVec.get(0);
			paySectionIndex++;
			userDetailIndex++;
			describeIndex++;
		}
		// A zero or negative result takes the error branch. Without a leading number txResult
		// stays 1.0, so the detail path runs.
		if(txResult>0){
			paySectionVec = JsonCodec.toVector((JsonValue) payItemVec.get(paySectionIndex)); // 获得支付流水map节点
			userDetailVec = JsonCodec.toVector((JsonValue) payItemVec.get(userDetailIndex));
			// The describe table is optional: any failure reading it or its first string leaves
			// describe empty, so the layout's own title text stays.
			try {
				describeTable = (JsonValue) payItemVec.get(describeIndex);
			} catch (Exception e) {
				e.printStackTrace();
				describeTable = null;
			}
			try {
				sectionVec = JsonCodec.toVector(describeTable);
				describe = (String) sectionVec.get(0);
			} catch (Exception e) {
				e.printStackTrace();
				describe = "";
			}
			
			if(describe.length()>0){
				titleView.setText(describe);
			}
			if(payItemVec != null && !payItemVec.isEmpty()){
				int len = paySectionVec.size(); // 获得支付节点个数

				List<SecureTagPair> items = new ArrayList<SecureTagPair>();
				
				// Each pay row is [key, value, mode?], and a row with only a key gets a null id
				// and an empty value. The id tells DetailAdapter how to render the row. An empty
				// key gives "special", but a nested JsonValue value ("spinner", which also
				// relabels the pay button) or a numeric mode overrides it. Modes 1 to 4 map to
				// color, textSize, colorAndTextSize and longStr; any other mode is appended in
				// hex, so 26 gives "special1a".
				for (int i = 0; i < len; i++) {
					sectionVec = JsonCodec.toVector((JsonValue) paySectionVec.get(i));
					String key = (String) sectionVec.get(0);
					Object value = "";
					String id = null;
					if (sectionVec.size() > 1) {
						if(key.equals("")){
							id = "special";
						}
						if (sectionVec.get(1) instanceof JsonValue) {
							id = "spinner";
							payButton.setText("\u786e\u8ba4\u652f\u4ed8");
							value = sectionVec.get(1);
						} else if (sectionVec.size() > 2 && (sectionVec.get(2) instanceof Double)) { // 要渲染的模式
							Double mode = (Double) sectionVec.get(2);
							if (mode.doubleValue() == 1) { // 1、变色
								id = "color";
							} else if (mode.doubleValue() == 2) { // 2、变大、变小
								id = "textSize";
							} else if (mode.doubleValue() == 3) { // 3、变色、变大、变小
								id = "colorAndTextSize";
							} else if (mode.doubleValue() == 4) {
								id = "longStr";
							} else { // 其他
								id = "special" + Integer.toHexString(mode.intValue());
							}
							value = (String) sectionVec.get(1);
						} else {
							value = (String) sectionVec.get(1);
							
						}
					}
					items.add(new SecureTagPair(key, id, value));
				}
				// A row of "null" strings marks the boundary between the pay rows and the user
				// detail rows in the single list given to the adapter.
				items.add(new SecureTagPair("null", "null", "null"));
				len = userDetailVec.size();
				// Unlike pay rows, each user detail row must have at least two entries, because
				// get(1) is read unconditionally, and an empty key gets no "special" id.
				for (int i = 0; i< len; i++) {
					sectionVec = JsonCodec.toVector((JsonValue) userDetailVec.get(i));
					String key = (String) sectionVec.get(0);
					Object value = "";
					String id = null;
					if (sectionVec.get(1) instanceof JsonValue) {
						id = "spinner";
						payButton.setText("\u786e\u8ba4\u652f\u4ed8");
						value = sectionVec.get(1);

					} else if (sectionVec.size() > 2 && (sectionVec.get(2) instanceof Double)) { // 要渲染的模式
						Double mode = (Double) sectionVec.get(2);
						if (mode.doubleValue() == 1) { // 1、变色
							id = "color";
						} else if (mode.doubleValue() == 2) { // 2、变大、变小
							id = "textSize";
						} else if (mode.doubleValue() == 3) { // 3、变色、变大、变小
							id = "colorAndTextSize";
						} else if (mode.doubleValue() == 4) {
							id = "longStr";
						} else { // 其他
							id = "special" + Integer.toHexString(mode.intValue());
						}
						value = (String) sectionVec.get(1);
					} else {
						value = (String) sectionVec.get(1);
					}
					items.add(new SecureTagPair(key, id, value));
				}
				
				// Fixes the list width to the intrinsic width of the box_top drawable, with the
				// height following the content.
				int w = context.getResources().getDrawable(R.drawable.box_top).getIntrinsicWidth();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						w, LinearLayout.LayoutParams.WRAP_CONTENT);

				detailList.setLayoutParams(lp);
				DetailAdapter adapter = new DetailAdapter(
						Objects.requireNonNull(detailList), context, items);
				detailList.setAdapter(adapter);
			}
			// The success path shows the title, details and bill message and hides the error
			// block; the else branch does the reverse.
			titleView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.VISIBLE);
			billMsgLayout.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);
		}else{
			billMsgLayout.setVisibility(View.GONE);		
			// The error entry sits where the pay rows would be, and its first element is a [code,
			// message] pair.
			sectionVec = JsonCodec.toVector((JsonValue) payItemVec.get(paySectionIndex));
			Vector<?> error = JsonCodec.toVector((JsonValue) sectionVec.get(0));
			String errCode = (String)error.get(0);
			String errMsg = (String)error.get(1);
			errCodeView.setText("错误提示："+"["+errCode+"]");
			errMsgView.setChineseText(errMsg);
			errLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void bindViewData(BaseActivity activity, View view, JsonValue model) {
		if(model == null){
			return;
		}
		JsonValue payItems = JsonCodec.get(model, "items");
		if (payItems != null) {
			renderItems(payItems);
		}
	}
	
	@Override
	public final boolean updateView(BaseActivity activity, View view, String name, Object param) {
		boolean handled = false;
		// For "items", param must be a JsonValue or the cast throws; any other name returns false
		// without touching the view.
		if (name.compareTo("items") == 0) {
			renderItems((JsonValue)param);
			handled = true;
		} 
		return handled;
	}

}
