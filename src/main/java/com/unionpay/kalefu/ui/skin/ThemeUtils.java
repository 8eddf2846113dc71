/*
 * Static helpers behind skin switching. The active skin is a folder key kept under "skin_key" in
 * the "skin_pre" preferences, and image, color and JSON lookups join getSkinDir, that key and a
 * relative name, returning null when the file is absent. Skin archives are unpacked into the same
 * directory, and each entry path is checked against it. applySkin records the old key, saves the
 * new one, sets skinChanged, then asks the listener installed in the static block and the helper
 * factory to redraw. Bitmaps from loadSkinBitmap stay in a shared cache until recycleBitmapCache,
 * and showUpdateDialog keeps its last download dialog in themeDialog.
 */
package com.unionpay.kalefu.ui.skin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.model.SkinColor;
import com.midario.client.frame.ui.PageState;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.pojo.ProcessingCallback;
import com.unionpay.kalefu.pojo.ProcessingType;
import com.unionpay.kalefu.pojo.StatusRecord;
import com.unionpay.kalefu.ui.CustomDialogBuilder;
import com.unionpay.kalefu.ui.DownloadImageView;
import com.unionpay.kalefu.ui.SkinHelperFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class ThemeUtils {
    /**
     * Filled by loadSkinBitmap under the key built just before its put; recycleBitmapCache
     * recycles and removes every entry.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Last download dialog shown, so the next one can dismiss it first.
     */
    private static Dialog themeDialog;
    /**
     * Starts true and is recomputed on every applySkin call.
     */
    public static boolean skinChanged = true;
    public static boolean skinChecked = false;
    public static boolean ktSkinPending = false;

    // 换肤时重绘当前页面的皮肤化视图
    static {
        // Class initialization sets this before any ThemeUtils method runs, so applySkin finds a
        // listener unless PageState.skinChangeListener is reassigned.
        PageState.skinChangeListener = new SkinRefreshListener();
    }

    /**
     * Reads filesDir + skin key + picName and caches the result. Returns null when the file is
     * missing, does not decode or anything throws.
     */
    public static Bitmap loadSkinBitmap(String picName, Context activity) {
        Bitmap bitmap = null;
        String currentSkin = ThemeUtils.getCurrentSkinKey(activity);
        if (currentSkin == null) {
            return null;
        }
        String skinPicName = currentSkin + picName;
        FileInputStream is = null;
        try {
            // With the default key and picName "bg.png", the file read is filesDir +
            // "/skin/skin_jy/bg.png".
            String path = ThemeUtils.getSkinDir(activity) + skinPicName;
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            is = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Marks the file as 320 dpi art, and decoding through the Resources scales it to the
            // screen: a 100-pixel-wide image comes out 150 pixels wide on a 480 dpi display.
            options.inDensity = DisplayMetrics.DENSITY_XHIGH;
            BitmapDrawable drawable = (BitmapDrawable) Drawable
                    .createFromResourceStream(activity.getResources(), null,
                            is, picName, options);
            if (drawable != null) {
                bitmap = drawable.getBitmap();
            }
            //存入缓存
            String key=skinPicName.substring(skinPicName.indexOf("/"));
            Log.i("putBitmap",key);
            // A file that does not decode gives no bitmap, and nothing is cached for it.
            if (bitmap != null)
                bitmapCache.put(key, bitmap);
        } catch (Exception e) {
            // Any failure, including a drawable that is not a BitmapDrawable, gives null; the
            // finally block still closes the stream.
            return null;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Exception e) {
                    ThemeUtils.logException(e);
                }
        }
        return bitmap;
    }

    /**
     * Works like loadSkinBitmap but with a caller-chosen source density and purgeable decoding,
     * and it caches nothing. A missing file, FileNotFoundException and OutOfMemoryError give null;
     * other exceptions, such as a failed cast to BitmapDrawable, reach the caller.
     */
    public static Drawable loadSkinDrawable(String picName, Context activity,
            int density) {
        Drawable drawable = null;
        FileInputStream is = null;
        try {
            String currentSkin = ThemeUtils.getCurrentSkinKey(activity);
            if (currentSkin == null) {
                return null;
            }
            String skinPicName = currentSkin + picName;
            String path = ThemeUtils.getSkinDir(activity) + skinPicName;
            DebugLog.debug("Test", "picName=" + path);
            File file = new File(path);
            if (!file.exists()) {
                DebugLog.debug("Test", "文件不存在--------------");
                return null;
            }
            is = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = density;
            // Purgeable decoding lets older Android versions drop the pixels under memory pressure
            // and decode them again from the kept input; newer versions ignore both flags.
            options.inPurgeable = true;
            options.inInputShareable = true;
            try {
                drawable = (BitmapDrawable) Drawable.createFromResourceStream(
                        activity.getResources(), null, is, picName, options);
            } catch (OutOfMemoryError error) {

            }
        } catch (FileNotFoundException e) {
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return drawable;
    }

    public static Drawable loadSkinDrawableDefault(String picName,
            Context activity) {
        return loadSkinDrawable(picName, activity, DisplayMetrics.DENSITY_XHIGH);
    }

    /**
     * Cached values are never null, because only decoded bitmaps are put in. A recycled bitmap can
     * no longer be drawn, so call this only once no view shows these bitmaps.
     */
    public static void recycleBitmapCache() {
        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue();
            bitmap.recycle();

        }
        bitmapCache.clear();
    }

    public static String getStorageDir(Context activity) {
        String sdPath = null;
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            sdPath = Environment.getExternalStorageDirectory().toString();
        } else {
            sdPath = activity.getFilesDir().toString();
        }
        return sdPath;
    }

    /**
     * Skin keys end with a slash and are appended straight onto this, giving filesDir + "/" +
     * "skin/skin_jy/".
     */
    public static String getSkinDir(Context activity) {
        return activity.getFilesDir() + "/";
    }

    /**
     * skinDirName becomes the new key and is later joined straight to file names, so it needs its
     * trailing slash, as in "skin_kt/". Preferences are read through the engine's current
     * activity, so that activity must exist when this runs.
     */
    public static void applySkin(Context activity, String skinDirName) {
        Application app = ClientEngine.getInstance().getActivity()
                .getApplication();
        if (app instanceof HpApplication) {
            ((HpApplication) app).setCurrentSkin(skinDirName);
        }
        String previousSkin = ThemeUtils.getCurrentSkinKey(ClientEngine
                .getInstance().getActivity());
        DebugLog.debug("Ts", "pre=" + previousSkin);
        // The old key is stored under "lastSkin" in the engine's store before anything is
        // overwritten.
        ClientEngine.getInstance().persistValue("lastSkin", previousSkin);
        // skinChanged is true only when switching into or out of "skin_kt/". For example,
        // "skin_jy/" to "skin_kt/" gives true, and "skin_jy/" to "skin_a/" gives false.
        if (skinDirName.equals(previousSkin)
                || !("skin_kt/".equals(previousSkin) || "skin_kt/"
                        .equals(skinDirName))) {
            skinChanged = false;
        } else {
            skinChanged = true;
        }
        // This commit writes the old key under "skin_key"; saveSkinKey just below replaces it with
        // skinDirName, which is the value later reads see.
        SharedPreferences share = activity.getSharedPreferences("skin_pre",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("skin_key", previousSkin);
        edit.commit();
        ThemeUtils.saveSkinKey(ClientEngine.getInstance()
                .getActivity(), skinDirName);

        // The new key is saved before the listener and the scheduled refresh run, so any
        // getCurrentSkinKey lookup they make already sees skinDirName. The top page must exist
        // here.
        PageState currentPageState = ClientEngine.getInstance().getTopPage();
        if ( PageState.skinChangeListener != null)
            PageState.skinChangeListener.onSkinChanged(currentPageState.getContentView());

        SkinHelperFactory.getInstance().scheduleRefresh();
    }

    public static void saveSkinKey(Context activity, String skinKey) {
        SharedPreferences share = activity.getSharedPreferences("skin_pre",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("skin_key", skinKey);
        edit.commit();
    }

    /**
     * The preference file name carries the version suffix: with versionName "3.2.1" the flag lives
     * in "skin_jy_successed3_2_1", so after a version change isJySkinSuccess reads false until
     * this is called again.
     */
    public static void saveSkinSuccess(Context activity, boolean isSuccess) {
        SharedPreferences share = activity.getSharedPreferences(
                "skin_jy_successed" + getAppVersionSuffix(activity),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean("success", isSuccess);
        edit.commit();
    }

    public static void saveKtSkinSuccess(Context activity, boolean isSuccess) {
        SharedPreferences share = activity.getSharedPreferences(
                "skin_kt_successed" + getAppVersionSuffix(activity),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean("success", isSuccess);
        edit.commit();
    }

    public static void saveSwiperTheme(Context activity, String name) {
        SharedPreferences share = activity.getSharedPreferences(
                "saveSwiperOutTheme", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("saveSwiperOutTheme", name);
        edit.commit();
    }

    /**
     * Returns null until saveSwiperTheme has stored a name.
     */
    public static String getSwiperTheme(Context activity) {
        SharedPreferences share = activity.getSharedPreferences(
                "saveSwiperOutTheme", Context.MODE_PRIVATE);
        return share.getString("saveSwiperOutTheme", null);
    }

    public static String getCurrentSkinKey(Context activity) {
        SharedPreferences share = activity.getSharedPreferences("skin_pre",
                Context.MODE_PRIVATE);
        // "skin/skin_jy/" (the built-in skin SkinUnzipTask unpacks) is used when no key was ever saved.
        return share.getString("skin_key", "skin/skin_jy/");
    }

    public static boolean isJySkinSuccess(Context activity) {
        SharedPreferences share = activity.getSharedPreferences(
                "skin_jy_successed" + getAppVersionSuffix(activity),
                Context.MODE_PRIVATE);
        return share.getBoolean("success", false);
    }

    public static boolean isKtSkinSuccess(Context activity) {
        SharedPreferences share = activity.getSharedPreferences(
                "skin_kt_successed" + getAppVersionSuffix(activity),
                Context.MODE_PRIVATE);
        return share.getBoolean("success", false);
    }

    /**
     * Unpacks into the root of the skin directory and reports any exception, such as an entry path
     * that leaves that directory, as false. Entries written before a failure stay on disk.
     */
    public static boolean unzipFromStream(Context activity,
            InputStream is) {
        boolean result = true;
        try {
            unzipTo(is, getSkinDir(activity));
        } catch (Exception e) {
            result = false;
        }
        return result;

    }

    /**
     * Every "zip" in the asset path becomes "mp3" before opening, so "skin/skin_jy.zip" opens
     * "skin/skin_jy.mp3". saveDir is appended to the skin directory, and I/O errors propagate
     * instead of giving false.
     */
    public static boolean unzipAsset(Context activity, String assetPath,
            String saveDir) throws IOException {
        assetPath = assetPath.replace("zip", "mp3");
        InputStream is = activity.getAssets().open(assetPath);
        unzipTo(is, getSkinDir(activity) + saveDir);
        if (is != null)
            is.close();
        return true;
    }

    /**
     * An existing file is overwritten. createNewFile does not create folders, so the archive must
     * list each folder before the files inside it; otherwise the file entry throws.
     */
    private static void unzipTo(InputStream is, String desDir)
            throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(is);
        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            String entryName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Folder names end with a slash, so "skin_jy/img/" becomes "skin_jy/img" before
                // mkdirs.
                int pos = entryName.length() - 1;
                entryName = entryName.substring(0, pos);
                File tmpFile = resolveEntryFile(desDir, entryName);
                tmpFile.mkdirs();
            } else {
                File saveFile = resolveEntryFile(desDir, entryName);
                saveFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(saveFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                // read returns -1 at the end of the current entry, so this loop copies one entry
                // before getNextEntry moves on.
                while ((len = zipInputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
            }
        }
        zipInputStream.close();
    }

    /**
     * Rejects entry names whose canonical path leaves desDir, so "../x" or a path through a
     * symlink throws IOException. Adding the separator before startsWith keeps a sibling such as
     * "files2/x" from passing as inside "files".
     */
    private static File resolveEntryFile(String desDir, String entryName)
            throws IOException {
        File target = new File(desDir + File.separator + entryName);
        String basePath = new File(desDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside target dir: " + entryName);
        }
        return target;
    }

    public static Drawable loadRawDrawable(int resId) {
        return loadRawDrawableWithDensity(resId, DisplayMetrics.DENSITY_XHIGH);
    }

    /**
     * Decodes a raw resource with the engine activity's Resources, treating it as art of the given
     * density, so 320 dpi art shown at 160 dpi comes out half size. openRawResource throws for an
     * unknown id.
     */
    public static Drawable loadRawDrawableWithDensity(int resId, int density) {
        Resources resources = ClientEngine.getInstance().getActivity().getResources();
        InputStream is = resources.openRawResource(resId);
        if (is == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = density;
        options.inPurgeable = true;
        options.inInputShareable = true;

        Drawable drawable = Drawable.createFromResourceStream(resources, null,
                is, null, options);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Decodes any file as 320 dpi art and gives null on a missing file, an I/O error or
     * OutOfMemoryError; a failed cast to BitmapDrawable is not caught. Closing again in finally
     * after the close in the try is harmless for a FileInputStream.
     */
    public static Drawable loadDrawableFromFile(File file, String srcName) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = DisplayMetrics.DENSITY_XHIGH;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapDrawable drawable = (BitmapDrawable) Drawable
                    .createFromResourceStream(ClientEngine.getInstance()
                            .getActivity().getResources(), null, is, srcName,
                            options);
            is.close();
            return drawable;
        } catch (OutOfMemoryError error) {
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * mutate gives this view its own drawable state, so the repeat tile mode does not spread to
     * other views sharing the resource; non-bitmap backgrounds are left alone.
     */
    public static void setRepeatBackground(View v) {
        Drawable background = v.getBackground();
        if (background == null) {
            return;
        }
        if (background instanceof BitmapDrawable) {
            BitmapDrawable b = (BitmapDrawable) background;
            b.mutate();
            b.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    public static char[] toCharArrayOrNull(String content) {
        if (content == null) {
            return null;
        }
        return content.toCharArray();
    }

    /**
     * Prints only once the engine is initialized; before that the exception is dropped.
     */
    public static void logException(Exception e) {
        if (ClientEngine.initialized)
            e.printStackTrace();
    }

    /**
     * Strips spaces and dashes, then drops leading characters one at a time, digits included,
     * until the rest is all digits: "+86 138-0000" gives "861380000", "12a3" gives "3", and "abc"
     * gives the empty string. Only a null input reaches the catch and returns the fixed fallback.
     */
    public static String extractDigits(String tel) {
        try {
            tel = tel.replace(" ", "").replace("-", "");
            while (!TextUtils.isDigitsOnly(tel)) {
                tel = tel.substring(1);
            }
        } catch (Exception ex) {
            tel = "40000 00000";
            return tel;
        }
        return tel;
    }

    /**
     * The part of colorName before the first underscore picks the file, and the whole name is the
     * JSON key, so "home_title" reads "home/home_color.txt" under the current skin and takes its
     * "home_title" value. A missing file gives null; a bad file or a missing key is logged and
     * also gives null.
     */
    public static SkinColor loadSkinColor(String colorName,
            Context activity) {
        SkinColor color = null;
        FileInputStream is = null;
        String currentSkin = ThemeUtils.getCurrentSkinKey(activity);
        if (currentSkin == null) {
            return null;
        }
        String[] colorNames = colorName.split("_");
        String colorFile = colorNames[0] + "/" + colorNames[0] + "_color.txt";
        try {
            colorFile = currentSkin + colorFile;
            String path = ThemeUtils.getSkinDir(activity) + colorFile;
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            is = new FileInputStream(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String content = new String(buffer, 0, buffer.length);
            JSONObject json = new JSONObject(content);
            String hex = json.getString(colorName);
            SkinColor parsed = new SkinColor();
            parsed.setColor(hex);
            color = parsed;
        } catch (Exception e) {
            DebugLog.debug("Test", e.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return color;
    }

    /**
     * fileName is relative to the current skin folder. The contains test is plain text, so an
     * absent key skips parsing and gives null, while a key that appears only inside a value passes
     * it, fails in getString, is logged, and null is returned.
     */
    public static String readSkinJsonValue(String fileName, String key,
            Context activity) {
        String value = null;
        FileInputStream is = null;
        String currentSkin = ThemeUtils.getCurrentSkinKey(activity);
        if (currentSkin == null) {
            return value;
        }
        try {
            fileName = currentSkin + fileName;
            String path = ThemeUtils.getSkinDir(activity) + fileName;
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            is = new FileInputStream(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String content = new String(buffer, 0, buffer.length);
            if (!content.contains(key)) {
                return value;
            }
            JSONObject json = new JSONObject(content);
            value = json.getString(key);
        } catch (Exception e) {
        	Log.e("Test",e.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Turns versionName "3.2.1" into "3_2_1". A null name, one without a dot, or a failed package
     * lookup gives "", so the flag files fall back to bare names such as "skin_jy_successed".
     */
    private static String getAppVersionSuffix(Context activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionName;
            if (version != null && version.contains(".")) {
                version = version.replace(".", "_");
            } else {
                version = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    /**
     * With the callback cleared, the drawable no longer invalidates the view it was attached to.
     */
    public static void clearDrawableCallback(Drawable drawable) {
        if (drawable != null)
            drawable.setCallback(null);
    }

    /**
     * Null elements are skipped by clearDrawableCallback, but the array itself must not be null.
     */
    public static void clearDrawables(Drawable drawables[]) {
        for (Drawable drawable : drawables) {
            clearDrawableCallback(drawable);
        }
    }

    public static void logDebug(String tag, String msg) {
        DebugLog.debug(tag, tag + "-------------------" + msg);
    }

    /**
     * Finds the process named after the package and gives true only for IMPORTANCE_BACKGROUND. Any
     * other importance, no matching process, or an exception such as a null process list gives
     * false.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processesList = manager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processesList) {
                if (process.processName.equals(context.getPackageName())) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        logDebug("Background App:", process.processName);
                        return true;
                    } else {
                        logDebug("Foreground App:", process.processName);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Shows one of two dialogs. DOWNLOAD gets a custom view with the record's title, size and icon
     * plus Download and Cancel buttons. Any other type gets a plain message dialog whose positive
     * button goes through ConfirmClickListener.
     */
    public static void showUpdateDialog(Context activity, String themeName,
            ProcessingType themeType, ProcessingCallback callback,
            boolean isFailFile, StatusRecord themeInfo) {
        CustomDialogBuilder builder = new CustomDialogBuilder(ClientEngine
                .getInstance().getActivity());
        DismissClickListener dismissListener = new DismissClickListener();
        ConfirmClickListener confirmListener = new ConfirmClickListener(
                themeInfo, isFailFile, callback, themeType);
        CloseClickListener closeClickListener = new CloseClickListener();
        DownloadClickListener downloadListener = new DownloadClickListener(
                callback, themeType);
        if (themeType == ProcessingType.DOWNLOAD) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.theme_dialog_item, null);
            DownloadImageView icon = (DownloadImageView) view
                    .findViewById(R.id.themeIcon);
            TextView alertTitle = (TextView) view.findViewById(R.id.zipName);
            TextView alertSize = (TextView) view.findViewById(R.id.zipSize);

            String size = themeInfo.getSize();
            alertTitle.setText("名称：" + themeInfo.getTitle());
            // getSize must hold a number. It is divided by 1024 and rounded half-up to two places,
            // so "2560" shows 2.5Mb and "1000" shows 0.98Mb; a null or non-numeric size throws out
            // of this method.
            double temp = Double.parseDouble(size) / 1024;
            BigDecimal bd = new BigDecimal(temp);
            bd = bd.setScale(2, RoundingMode.HALF_UP);
            alertSize.setText("大小：" + bd.doubleValue() + "Mb");

            String iconUrl = themeInfo.getIconUrl();
            if (iconUrl != null) {
                icon.loadImage(iconUrl);
            }
            view.setTag("isShowBtn");
            builder.setContentView(view);
            builder.setTitle(R.string.dialog_title_2);
            builder.setPositiveButton("下载", downloadListener);
            builder.setNegativeButton("取消", dismissListener);
            // Only the newest download dialog is tracked, and the previous one is closed so this
            // path does not stack two of them.
            if (themeDialog != null && themeDialog.isShowing()) {
                themeDialog.dismiss();
            }
            themeDialog = builder.create();
            themeDialog.show();
        } else {
            builder.setMessage(themeName);
            builder.setTitle(R.string.dialog_title);
            // A failure dialog has a single button labelled btn_positive; otherwise btn_yes and
            // btn_no are both shown.
            int resId = isFailFile ? R.string.btn_positive : R.string.btn_yes;
            builder.setPositiveButton(resId, confirmListener);
            if (!isFailFile)
                builder.setNegativeButton(R.string.btn_no, closeClickListener);
            Dialog dialog = builder.create();

            String dialogFlag = (String) ClientEngine.getInstance()
                    .getGlobalData("notShowDialog");
            ThemeUtils.getCurrentSkinKey(ClientEngine
                    .getInstance().getActivity());
            // When "notShowDialog" is "1", the dialog is skipped and the callback runs at once.
            // The flag is reset to "0", so only that one call is suppressed.
            if ("1".equals(dialogFlag)) {
                callback.onProcess(themeType);
                ClientEngine.getInstance()
                        .setGlobalData("notShowDialog", "0");
            } else {
                dialog.show();
            }
        }
    }
}
