/*
 * Builds paths under the app's files directory by type code and parses scheme-prefixed references.
 * buildPath maps 2 to data/, 3 to temp/ and every other code to cache/. parseRef maps the scheme
 * memory to 5, data to 2, temp to 3 and anything else to 4.
 */
package com.midario.client.frame.util;

import android.content.Context;

import java.io.File;

/**
 * 目录与资源引用工具（类型：2数据，3临时，4缓存，5内存）
 */
public final class FileUtil {

	// 生成路径
	public static String buildPath(Context context, String name, byte type) {
		String dir = type == 2 ? "data/" : type == 3 ? "temp/" : "cache/";
		return new File(context.getFilesDir(), dir).getPath() + "/" + name;
	}

	public static void createDir(String path) {
		new File(path).mkdirs();
	}

	// 清空目录内容
	public static void clearDir(String path) {
		// listFiles gives null for a missing directory, and then the loop does nothing.
		File[] files = new File(path).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Subdirectories are emptied first because delete removes only empty directories.
			if (files[i].isDirectory()) {
				clearDir(files[i].getPath());
			}
			files[i].delete();
		}
	}

	// 解析资源引用，如 memory:///key、cache:///key
	public static ResourceRef parseRef(String url) {
		ResourceRef ref = new ResourceRef();
		int pos = url.indexOf(":///");
		String scheme = pos < 0 ? "" : url.substring(0, pos);
		ref.name = pos < 0 ? url : url.substring(pos + 4);
		ref.type = (byte) ("memory".equals(scheme) ? 5 : "data".equals(scheme) ? 2 : "temp".equals(scheme) ? 3 : 4);
		return ref;
	}
}
