/*
 * Shows a grid of theme tiles fed through ThemeGridAdapter. The constructor registers for skin
 * changes, seeds the bundled skin_jy record and asks RmsStore to run "loadThemes"; the server list
 * then arrives once through updateView("items") and is appended. onComplete moves the kitty record
 * to the end, and onSkinChanged refreshes the tiles and drops the selected one when isKt is not
 * "1". addKittyTheme appends the bundled kitty record.
 */
package com.unionpay.kalefu.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.store.RmsStore;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.listener.SkinListener;
import com.unionpay.kalefu.pojo.StatusRecord;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import lib.script.core.data.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuLeftThemeGridView extends GridView implements ViewDataListener, SkinListener,
		ThemeCallback {

	private Context context;
	ThemeGridAdapter adapter;

	public MenuLeftThemeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		Application application = ClientEngine.getInstance()
				.getActivity().getApplication();

		if (application instanceof HpApplication) {
			((HpApplication) application).addSkinListener(this);
		}

		List<StatusRecord> list = new ArrayList<StatusRecord>();

		// flagOne marks a bundled theme, which the button unpacks from assets and counts as
		// downloaded. Its path contains "skin_jy", which the button matches against the current
		// skin key, and the button uses only the last segment of textOne.
		StatusRecord theme2 = new StatusRecord();
		theme2.setSkinName("skin_jy");
		theme2.setTextNine("skin_jy");
		theme2.markFlagOne();
		theme2.setFileName("skin_jy.zip");
		theme2.setPath("skin/skin_jy.zip");
		theme2.setHoverIconResId(R.drawable.theme_jyhover);
		theme2.setIconResId(R.drawable.theme_jy);
		theme2.setTextOne("http://dfsfdsfds/skin_jy.zip");
		theme2.markFlagFive();
		list.add(theme2);
		if (null == adapter) {
			adapter = new ThemeGridAdapter(this, this, list, this.context);
			setAdapter(adapter);
		}
		// 服务器上的主题由程序取得，经updateView("items")交回
		RmsStore.getInstance().invoke("loadThemes", new Object[0]);
	}

	/**
	 * Lets updateView take the "items" list only once; later deliveries are ignored.
	 */
	private boolean needsFetch = true;

	// 是否首次切换到 kitty 主题
	static boolean isFirstKittySwitch() {
		SharedPreferences preferences = ClientEngine.getInstance()
				.getActivity()
				.getSharedPreferences("kt_first_switch", Context.MODE_PRIVATE);
		String skinDir = ThemeUtils.getCurrentSkinKey(ClientEngine
				.getInstance().getActivity());
		return "1".equals(preferences.getString("isFirst", "1"))
				|| "skin_kt/".equals(skinDir);
	}

	@Override
	public final void onComplete() {
		List<StatusRecord> themes = adapter.getItems();
		// Keeps the order of the other records and moves the kitty record last; if several records
		// are kitty, only the last one stays.
		List<StatusRecord> ordered = new ArrayList<StatusRecord>();
		StatusRecord selectedTheme = null;
		for (StatusRecord theme : themes) {
			if (theme.isKitty()) {
				selectedTheme = theme;
				continue;
			}
			ordered.add(theme);
		}
		if (selectedTheme != null) {

			ordered.add(selectedTheme);
		}
		adapter.setItems(ordered);
	}

	@Override
	public final void onSkinChanged(String skinDirName) {
		adapter.notifyDataSetChanged();
		// 卡通刷卡器已拔出（拔出界面把isKt改为"0"，再换回原来的皮肤）：卡通主题离开主题格子
		if (!"1".equals(RmsStore.getInstance().store.get("isKt"))) {
			adapter.removeSelected();
		}
		Application application = ClientEngine.getInstance()
				.getActivity().getApplication();
		if (application instanceof HpApplication) {
			HpApplication hpApplication = (HpApplication) application;
			// ThemeGridSelectTask is posted, 150 ms later and with the new skin folder name, only
			// when the last skin record is "skin_kt/".
			if (hpApplication.getSkinRecords() != null && hpApplication.getSkinRecords().size() > 0) {
				String key = (String) hpApplication.getSkinRecords().get(
						hpApplication.getSkinRecords().size() - 1);
				if ("skin_kt/".equals(key)) {
					new Handler().postDelayed(
							new ThemeGridSelectTask(this, skinDirName), 150);
				}
			}

		}

	}

	@Override
	public final Object getViewValue(BaseActivity activity, View viewHolder, String name) {
		Object data = null;
		return data;
	}

	@Override
	public final void bindViewData(BaseActivity activity, View viewHolder, JsonValue data) {
	}

	@Override
	public final boolean updateView(BaseActivity activity, View viewHolder, String name,
			Object data) {
		// Always returns false, whether or not the list was taken.
		boolean flag = false;

		if ("items".equals(name) && data instanceof JsonValue && needsFetch) {
			needsFetch = false;
			Iterator<JsonValue> iterator = JsonCodec.<JsonValue>toVector((JsonValue) data).iterator();
			List<StatusRecord> themeList = new ArrayList<StatusRecord>();
			while (iterator.hasNext()) {
				JsonValue item = iterator.next();
				String icon = JsonCodec.getString(item, "icon", null);
				// The number is truncated, so 2048.7 becomes "2048".
				String size = String.valueOf((int) JsonCodec.getNumber(item, "size"));
				String path = JsonCodec.getString(item, "path", null);
				String description = JsonCodec.getString(item, "description", "");
				String title = JsonCodec.getString(item, "title", "");

				StatusRecord theme = new StatusRecord();

				theme.setTitle(title);
				theme.setIconUrl(icon);
				theme.setPath(path);
				// path doubles as textOne, which the button uses as the download URI and, through
				// its last segment, as the local zip name.
				theme.setTextOne(path);
				theme.setDescription(description);
				theme.setSize(size);
				theme.markFlagFive();
				// A path ending in "skin_ab.zip" sets fileName to "skin_ab.zip" and skinName to
				// "skin_ab"; a name without ".zip" leaves skinName unset.
				if (path != null) {
					String[] strs = path.split("/");
					int length = strs.length;
					if (strs != null && length > 0) {
						String filename = strs[length - 1];
						if (filename != null) {
							theme.setFileName(filename);
							if (filename.contains(".zip")) {
								filename = filename.replace(".zip", "");
								theme.setSkinName(filename);
							}
						}
					}
				}

				themeList.add(theme);
			}
			if (adapter != null) {
				adapter.addItems(themeList);
			}
		}

		return flag;
	}

	@Override
	public final void addKittyTheme() {
		// Bundled like skin_jy but marked kitty, so onComplete moves it last; unlike skin_jy it
		// gets no markFlagFive.
		StatusRecord theme1 = new StatusRecord();
		theme1.setSkinName("skin_kt");
		theme1.markFlagOne();
		theme1.setFileName("skin_kt.zip");
		theme1.setPath("skin/skin_kt.zip");
		theme1.setHoverIconResId(R.drawable.theme_kittyhover);
		theme1.setTextOne("http://dfsfdsfds/skin_kt.zip");
		theme1.markKitty();
		theme1.setIconResId(R.drawable.theme_kitty);
		adapter.addItem(theme1);
	}

}
