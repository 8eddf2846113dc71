/*
 * A left-menu tile for one theme record. It shows the theme's icon. On tap or long-press it
 * compares the theme path with the current skin key, then opens a ThemeUtils dialog with itself as
 * the ProcessingCallback. onProcess turns the chosen action into a background thread:
 * ThemeDownloadTask for DOWNLOAD, ThemeDeleteTask for DELETE, and applyTheme for anything else.
 * applyTheme opens a bundled asset or a downloaded zip and hands it to ThemeExtractTask behind a
 * full-window loading overlay that dismissLoading later removes. The flags clicked and downloading
 * keep a second dialog from opening and are cleared through allowClick and downloadEnded;
 * bindTheme must set theme before any tap.
 */
package com.unionpay.kalefu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.ProcessingCallback;
import com.unionpay.kalefu.pojo.ProcessingType;
import com.unionpay.kalefu.pojo.StatusRecord;
import com.unionpay.kalefu.ui.skin.ImageLoader;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MenuLeftThemeButton extends RelativeLayout implements
		View.OnClickListener, View.OnLongClickListener, ProcessingCallback {

	/**
	 * Message codes for handler; applyTheme itself sends MSG_EXTRACT_FAILED when the downloaded
	 * zip cannot be opened.
	 */
	static final int MSG_DOWNLOAD_PROGRESS = 23;
	static final int MSG_EXTRACTED = 24;
	static final int MSG_EXTRACT_FAILED = 25;
	static final int MSG_DOWNLOAD_FAILED = 26;
	static final int MSG_DELETED = 27;
	static final int MSG_DELETE_FAILED = 28;

	ImageView backgroundImage;
	ImageView freeIcon;
	ProgressBar progressBar;
	Context context;
	private ProgressDialog progressDialog = null;
	/**
	 * Set by bindTheme, and read without a prior null check by the click handlers, applyTheme and
	 * onProcess.
	 */
	StatusRecord theme;
	boolean downloading = false;
	private LayoutInflater inflater = null;
	private WindowManager windowManager = null;
	private View loadingView = null;
	/**
	 * loadBackground starts a network load only while this is null.
	 */
	Drawable cachedDrawable = null;
	ThemeCallback callback;

	public MenuLeftThemeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		inflater = LayoutInflater.from(context);
		// With this as root, inflate attaches the layout to this view and returns this view
		// itself. extractTheme later points loadingView at the overlay that dismissLoading
		// removes.
		loadingView = inflater.inflate(R.layout.theme_view, this);
		freeIcon = (ImageView) loadingView.findViewById(R.id.free_icon);
		progressBar = (ProgressBar) loadingView.findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);
		backgroundImage = (ImageView) loadingView.findViewById(R.id.bg_img);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	// 将图片缩放为 100x100
	static Drawable zoomDrawable(Drawable drawable) {
		// Returns null when either intrinsic size is not positive, as for drawables with no fixed
		// size; otherwise it renders at intrinsic size and then scales.
		BitmapDrawable zoomed = null;
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width > 0 && height > 0) {
			int bitmapWidth = drawable.getIntrinsicWidth();
			int bitmapHeight = drawable.getIntrinsicHeight();
			Bitmap bitmap;
			if (bitmapWidth > 0 && bitmapHeight > 0) {
				// Drawables that are not opaque need the alpha channel of ARGB_8888; opaque ones
				// use the smaller RGB_565.
				bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
				drawable.draw(canvas);
			} else {
				bitmap = null;
			}
			Matrix matrix = new Matrix();
			// Width and height scale separately, so the aspect ratio is not kept: a 200x50 icon
			// gets factors 0.5 and 2.0 and becomes 100x100.
			matrix.postScale(100.0f / width, 100.0f / height);
			Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
			zoomed = new BitmapDrawable(null, scaled);
		}
		return zoomed;
	}

	/**
	 * Deletes the unpacked theme folder formed from the skin directory plus name, and does nothing
	 * when that folder is absent.
	 */
	void deleteThemeDirectory(String name) {
		String dir = ThemeUtils.getSkinDir(context) + name;
		if (new File(dir).exists()) {
			deleteDirectory(dir);
		}
	}

	void cacheDrawable(String url, Drawable drawable) {
		new ImageCacheTask(this).execute(url, drawable);
	}

	void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public final void setCallback(ThemeCallback callback) {
		this.callback = callback;
	}

	// 记下换肤前的皮肤
	void saveLastSkin(String skinKey) {
		ClientEngine.getInstance().persistValue("lastSkin", skinKey);
	}

	// 点击后 500ms 恢复可点
	final void allowClick() {
		clicked = false;
	}

	// 下载结束（完成或出错）
	final void downloadEnded() {
		downloading = false;
	}

	/**
	 * A null url does nothing. The app-private cache file is tried first, and on a hit
	 * loadCachedDrawable has already shown it; only on a miss, and while cachedDrawable is unset,
	 * does ImageLoader fetch the url into this view with ThemeButtonCallback.
	 */
	public final void loadBackground(String url) {

		if (url != null) {
			if (loadCachedDrawable(url) == null) {

				// 当缓存未命中，创建下载线程
				if (cachedDrawable == null) {

					ImageLoader loader = new ImageLoader();
					loader.loadIntoView(url, url, this,
							new ThemeButtonCallback(this));
				}
			}
		}
	}

	/**
	 * Created with the view, so it posts to the looper of the constructing thread, normally the UI
	 * thread.
	 */
	Handler handler = new ThemeButtonHandler(this);
	/**
	 * Set to "1" by a tap, and handed to applyTheme by onProcess for any action other than
	 * DOWNLOAD and DELETE.
	 */
	String clickState = "0";

	/**
	 * Tap debounce: set on the first tap and cleared only through allowClick, so any taps in
	 * between are ignored.
	 */
	boolean clicked = false;

	@Override
	public void onClick(View v) {
		if (!clicked) {
			clickState = "1";
			clicked = true;
			new Handler().postDelayed(new ThemeRefreshTask(this), 500);
			String current = ThemeUtils.getCurrentSkinKey(context);

			String theme_path = "";
			theme_path = theme.getPath();

			if (current != null && theme_path != null) {
				// Drops the key's last character, so "skin_jy/" becomes "skin_jy";
				// "skin/skin_jy.zip" contains that, which marks the theme in use.
				current = current.substring(0, current.length() - 1);
			}

			if (current != null && theme_path != null
					&& theme_path.contains(current)) {
				theme.setInUse(true);
			} else {
				theme.setInUse(false);
			}

			// Offers a dialog only for a theme not in use and while no download runs; tapping the
			// theme in use gets no response.
			if (theme != null && !theme.isInUse() && !downloading) {
				ProcessingType action = ProcessingType.CHANGE_THEME;
				String msg = context
						.getString(R.string.main_theme_use_theme);
				// Bundled (flagOne) themes skip the storage check and always get CHANGE_THEME;
				// other themes whose zip is missing under colorFul get the download prompt and
				// DOWNLOAD.
				if (!theme.getFlagOne()) {
					boolean downloaded = isThemeDownloaded(theme.getTextOne());
					theme.setDownloaded(downloaded);
					if (!theme.isDownloaded()) {
						msg = context
								.getString(R.string.main_theme_dialog_msg);
					}
					if (!downloaded) {
						action = ProcessingType.DOWNLOAD;
					}
				}

				// Passes this as the ProcessingCallback along with the action, which onProcess
				// dispatches.
				ThemeUtils.showUpdateDialog(context, msg, action, this, false,
						theme);
				setEnabled(true);
			}
		}
	}

	/**
	 * Returns true after opening a dialog, so the framework does not also deliver onClick on
	 * release.
	 */
	@Override
	public boolean onLongClick(View v) {

		String current = ThemeUtils.getCurrentSkinKey(context);

		String theme_path = "";
		theme_path = theme.getPath();

		if (current != null && theme_path != null) {
			current = current.substring(0, current.length() - 1);
		}

		if (current != null && theme_path != null
				&& theme_path.contains(current)) {
			theme.setInUse(true);
		} else {
			theme.setInUse(false);
		}

		if (!downloading && theme != null && !theme.isInUse()) {

			// 如果主题已被下载，则长按提示是否删除该主题
			boolean downloaded = isThemeDownloaded(theme.getTextOne());

			String msg = "";
			ProcessingType action = ProcessingType.NO_PROCESSING;

			// Bundled themes get the cannot-delete message with NO_PROCESSING, downloaded server
			// themes get DELETE, and a server theme not yet downloaded gets no dialog.
			if (theme.getFlagOne() || downloaded) {
				msg = context.getString(R.string.main_theme_delete_theme);
				if (theme.getFlagOne()) {
					msg = context.getString(R.string.main_theme_not_delete);
				} else {
					action = ProcessingType.DELETE;
				}

				ThemeUtils.showUpdateDialog(context, msg, action, this,
						theme.getFlagOne(), theme);
				return true;

			}
		}

		return true;
	}

	/**
	 * A null tag leaves the tile unchanged. Bundled themes show their icon resource when its id is
	 * positive; the free badge shows only when the zip is not downloaded, which never holds for
	 * bundled themes.
	 */
	public final void bindTheme(StatusRecord tag) {
		if (tag != null) {
			theme = null;
			theme = tag;
			if (theme != null) {
				if (theme.getFlagOne()) {
					if (theme.getIconResId() > 0) {
						backgroundImage.setImageResource(theme.getIconResId());
					}
				}
			}
			boolean downloaded = isThemeDownloaded(theme.getTextOne());

			freeIcon.setVisibility(downloaded ? View.GONE : View.VISIBLE);
			
			String theme_path = theme.getTextOne();
			// Marks the theme in use when textOne is null or the current skin key equals its last
			// path segment; otherwise inUse keeps its previous value.
			if(theme_path != null && !ThemeUtils.getCurrentSkinKey(context).equals(getFileName(theme_path))){
				
			}else{
				theme.setInUse(true);
			}
		}
	}

	public final void applyTheme(String clickState) {

		this.clickState = clickState;
		String current = ThemeUtils.getCurrentSkinKey(context);
		theme.getPath();

		if (current != null) {
			// Once the kitty skin is current, isFirst becomes "-1", so
			// MenuLeftThemeGridView.isFirstKittySwitch stops seeing its default "1".
			if (current.contains("skin_kt")) {
				SharedPreferences.Editor editor = ClientEngine.getInstance()
						.getActivity()
						.getSharedPreferences("kt_first_switch", Context.MODE_PRIVATE)
						.edit();
				editor.putString("isFirst", "-1");
				editor.commit();
			}
		}
		ThemeUtils.skinChanged = true;
		// Bundled themes unpack from the asset chosen by openAssetStream, under their skin name.
		// Other themes unpack from storage/colorFul/ plus the last URL segment, named without
		// ".zip", so "skin_ab.zip" gives "skin_ab"; a missing file starts nothing and sends no
		// message.
		if (theme.getFlagOne()) {
			extractTheme(openAssetStream(), theme.getSkinName());
		} else {
			String localFile = getFileName(theme.getTextOne());
			File file = new File(ThemeUtils.getStorageDir(context)
					+ "/colorFul/" + localFile);
			if (file.exists()) {
				FileInputStream inputStream;
				try {
					inputStream = new FileInputStream(file);
					String fileName = file.getName();
					if (fileName != null) {
						fileName = fileName.replace(".zip", "");
						extractTheme(inputStream, fileName);
					}

				} catch (FileNotFoundException e) {
					handler.sendEmptyMessage(MSG_EXTRACT_FAILED);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike onClick, this tests whether the current key contains theme_path. It returns true only
	 * when a hover image was set: the hover resource for bundled themes, otherwise "main/" plus
	 * the icon file name with ".png" turned into "hover.png", so ".../ab.png" loads
	 * "main/abhover.png".
	 */
	protected final boolean showSelectedBackground(String theme_path) {
		String current = ThemeUtils.getCurrentSkinKey(ClientEngine
				.getInstance().getActivity());
		boolean isDarken = false;
		if ((theme_path != null && current != null && current
				.contains(theme_path))) {
			isDarken = true;
		}

		if (isDarken) {
			if (theme.getFlagOne()) {
				backgroundImage.setImageResource(theme.getHoverIconResId());
				return true;
			} else {
				String path = theme.getIconUrl();
				if (path != null) {
					String[] strs = path.split("/");
					String name = strs[strs.length - 1];
					name = name.replace(".png", "hover.png");
					Drawable drawable = ThemeUtils
							.loadSkinDrawable(
									"main/" + name,
									ClientEngine.getInstance()
											.getActivity(),
									320);
					if (drawable != null) {
						backgroundImage.setImageDrawable(drawable);
						return true;
					}
				}

			}
		}

		return false;
	}

	private void extractTheme(InputStream inputStream, String filePath) {

		// A full-size window over the app that takes no focus and no touches, so input passes to
		// the windows behind while the theme unpacks.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Replaces loadingView with the overlay, which is the view dismissLoading removes; the
		// overlay fades from 0.3 to full opacity over 500 ms.
		loadingView = inflater.inflate(R.layout.loading, null);
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(500);
		loadingView.startAnimation(animation);
		windowManager.addView(loadingView, wmParams);
		// Extraction runs off the UI thread, on a thread named after this class.
		Thread extractThread = new Thread(new ThemeExtractTask(this, inputStream,
				filePath), getClass().getName());
		extractThread.start();
	}

	private InputStream openAssetStream() {
		try {

			String assetPath = theme.getFileName();
			if (assetPath != null) {
				// Every "zip" in the file name is replaced, so "skin_jy.zip" opens the asset
				// "skin_jy.mp3". Returns null when the path is null or the asset cannot be
				// opened.
				assetPath = assetPath.replace("zip", "mp3");
				return context.getAssets().open(assetPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only valid after extractTheme, which sets windowManager and adds the overlay being removed
	 * here.
	 */
	public final void dismissLoading() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		windowManager.removeView(loadingView);
		// Frees cached skin bitmaps once the new skin is in place; System.gc is only a request to
		// the runtime.
		ThemeUtils.recycleBitmapCache();
		System.gc();
	}

	@Override
	public final void onProcess(ProcessingType action) {
		switch (action) {
		case DOWNLOAD: {
			String uri = theme.getTextOne();
			// downloading stays true until downloadEnded and blocks the tap and long-press
			// dialogs.
			downloading = true;
			if (uri != null) {
				String localFile = getFileName(uri);
				// The task gets only the local file name, for example "skin_ab.zip" from
				// ".../skin_ab.zip".
				Thread downloadThread = new Thread(new ThemeDownloadTask(this,
						localFile), getClass().getName());
				downloadThread.start();
			}
			break;
		}
		case DELETE: {
			deleteTheme();
			break;
		}
		// Every other action, CHANGE_THEME included, applies the theme with the stored clickState.
		default:
			applyTheme(clickState);
			break;
		}
	}

	final void deleteTheme() {
		Thread t = new Thread(new ThemeDeleteTask(this), getClass().getName());
		t.start();
	}

	/**
	 * Resolves to the colorFul folder in storage plus the URI's last segment, the same file
	 * applyTheme opens.
	 */
	final File getThemeFile(String uri) {
		String dir = ThemeUtils.getStorageDir(context) + "/colorFul/";
		String filename = getFileName(uri);
		return new File(dir + filename);
	}

	private boolean isThemeDownloaded(String uri) {
		// Bundled themes count as downloaded, whatever uri is passed.
		if (theme.getFlagOne()) {
			return true;
		} else {
			return getThemeFile(uri).exists();
		}
	}

	/**
	 * Returns the text after the last "/", or the whole string when it has none, and null for
	 * null. split drops trailing empty parts, so "a/b/" gives "b", while "///" splits to nothing
	 * and gives null.
	 */
	static String getFileName(String uri) {
		String filename = null;
		if (uri != null) {
			String[] strs = uri.split("/");
			int length = strs.length;
			if (strs != null && length > 0) {
				filename = strs[length - 1];
			}
		}
		return filename;
	}

	/**
	 * Deletes depth-first and stops at the first failure. The directory itself is removed only
	 * when every child was, and the result is that final delete; a path that is missing or not a
	 * directory returns false.
	 */
	final boolean deleteDirectory(String filePath) {
		boolean flag = false;
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}

		File dirFile = new File(filePath);

		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return flag;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}

		if (flag) {
			return dirFile.delete();
		} else {
			return false;
		}
	}

	/**
	 * Returns false when the path is not an existing regular file.
	 */
	private boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			file.delete();
			return true;
		}

		return false;
	}

	/**
	 * Reads the app-private file named by the URL's last segment, decodes it and shows it on
	 * success. A missing file throws FileNotFoundException, caught here, so the result is null and
	 * loadBackground falls back to a network load.
	 */
	private Drawable loadCachedDrawable(String url) {
		Drawable drawable = null;
		if (url != null) {
			try {
				String[] names = url.split("/");
				String name = names[names.length - 1];
				FileInputStream fis = context.openFileInput(name);
				if (null != fis) {
					drawable = Drawable.createFromResourceStream(
							context.getResources(), null, fis, null);
					fis.close();
					if (drawable != null) {
						backgroundImage.setImageDrawable(drawable);
						DebugLog.debug("Test", "读取缓存图片------------------");
					}
					return drawable;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}
}
