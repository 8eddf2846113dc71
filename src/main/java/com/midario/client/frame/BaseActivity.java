/*
 * Hosts one engine page per activity. onCreate builds a PageState from the "pageId" extra and the
 * static nextPage description, registers with ClientEngine, shows the layout named after the
 * lowercased id, and queues the description's onload callback. openPage stores the description in
 * nextPage before starting a new BaseActivity, and startPage copies its "id" into the intent, so
 * the next onCreate pairs that id with the same description. onResume makes the activity the
 * engine's current one again, and onDestroy unregisters it and queues onclose.
 */
package com.midario.client.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.DialogCallbacks;
import com.midario.client.frame.ui.PageState;

import java.util.Hashtable;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;
import lib.script.core.data.ValueFactory;

/**
 * 引擎页面的基类：由程序打开，显示以页面编号命名的布局
 */
public class BaseActivity extends Activity {

	// 等待下一个页面显示的描述
	static JsonValue nextPage = null;

	// 当前页面
	PageState page = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("pageId");
		// Without a pageId the page is named after its class and gets no description, so onload
		// and onclose never run for it; nextPage is read only when an id arrived.
		this.page = new PageState(id != null ? id : getClass().getSimpleName(), id != null ? nextPage : null);
		ClientEngine.getInstance().attachActivity(this);
		// 显示以页面编号命名的布局，随后执行页面描述的onload
		int layout = id == null ? -1 : ClientEngine.getInstance().getResourceId(id.toLowerCase(), "layout");
		if (layout > 0) {
			setContentView(layout);
		}
		this.page.setContentView(getWindow().getDecorView().findViewById(android.R.id.content));
		if (this.page.desc != null) {
			// sendRequestSync posts to the main handler and ignores null, so onload runs after
			// onCreate returns and the layout is in place; a missing onload does nothing.
			ClientEngine.getInstance().sendRequestSync((DataCallback) this.page.desc.get("onload"), new Object[0]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to a lower page makes it current again; attachActivity does not add it to the
		// stack twice.
		ClientEngine.getInstance().attachActivity(this);
		if (PageState.titleBackgroundListener != null) {
			PageState.titleBackgroundListener.setTitleBg(this.page.getTitleBackground());
		}
		onPageShown();
	}

	@Override
	protected void onDestroy() {
		// Detaching first moves the engine's current activity to the page below before the posted
		// onclose callback runs.
		ClientEngine.getInstance().detachActivity(this);
		// 页面关闭（返回键、拖动关闭）后执行页面描述的onclose
		if (this.page.desc != null && this.page.desc.get("onclose") != null) {
			ClientEngine.getInstance().sendRequestSync((DataCallback) this.page.desc.get("onclose"), new Object[0]);
		}
		super.onDestroy();
	}

	public PageState getCurrentPage() {
		return this.page;
	}

	// 拍照：打开相机，照片交给回调
	PhotoCallback photoCallback = null;

	public void takePhoto(PhotoCallback callback) {
		this.photoCallback = callback;
		// The callback is kept in a field until the result with request code 3332 reaches
		// onActivityResult.
		startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 3332);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3332 && resultCode == RESULT_OK && data != null && this.photoCallback != null) {
			// A cancelled capture, another request code or a missing callback leaves the callback
			// uncalled; the bitmap comes from the "data" extra of the result.
			this.photoCallback.setPhoto((android.graphics.Bitmap) data.getParcelableExtra("data"));
		}
	}

	// 程序打开页面
	public void openPage(JsonValue pageDesc) {
		// nextPage is static and stays set after the page opens; startPage reads it for every
		// intent it launches.
		nextPage = pageDesc;
		navigateTo(BaseActivity.class);
	}

	public void navigateTo(Class<?> cls) {
		startPage(new Intent(this, cls));
	}

	// 启动页面，带上待显示页面的编号
	public void startPage(Intent intent) {
		if (nextPage != null) {
			intent.putExtra("pageId", JsonCodec.getString(nextPage, "id", null));
		}
		startActivity(intent);
	}

	// 页面显示后
	public void onPageShown() {
	}

	// 程序交来的回调
	public void onDataReceived(DataCallback callback) {
	}

	// 程序启动时填充请求参数
	public void addRequestParams(ValueFactory reqParams, JsonValue resData) {
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void dismissProgress() {
		if (DialogCallbacks.handler != null) {
			DialogCallbacks.handler.removeDialog();
		}
	}

	// 表单请求的结果交给页面
	public void loadPage(String url, Hashtable<String, Object> result, boolean showProgress, boolean binary) {
		onResponse(url, result, showProgress);
	}

	public boolean onResponse(String url, Hashtable<String, Object> result, boolean waiting) {
		return false;
	}

	// 按名称查找当前页面的视图
	public static View findViewByName(String name) {
		// Returns null when the name has no id resource or no page is attached; the lookup uses
		// the engine's current activity, not necessarily this one.
		int id = ClientEngine.getInstance().getResourceId(name, "id");
		BaseActivity activity = ClientEngine.getInstance().getActivity();
		return id < 0 || activity == null ? null : activity.findViewById(id);
	}
}
