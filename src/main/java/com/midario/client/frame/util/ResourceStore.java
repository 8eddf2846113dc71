/*
 * Saves downloaded bytes either in a shared in-memory map (type 5) or in a file whose path
 * FileUtil derives from the context, key and type.
 */
package com.midario.client.frame.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

/**
 * 下载资源的存储（类型5存内存，其余存文件）
 */
public final class ResourceStore {

	// 内存资源
	public static Hashtable<String, byte[]> memory = null;

	/**
	 * Creates the map on first use. It is synchronized so that concurrent first calls don't create
	 * two maps.
	 */
	public static synchronized void prepare() {
		if (memory == null) {
			memory = new Hashtable<String, byte[]>();
		}
	}

	// 存储资源
	public static void save(Context context, byte[] data, String key, byte type) {
		if (type == 5) {
			prepare();
			memory.put(key, data);
			return;
		}
		File file = new File(FileUtil.buildPath(context, key, type));
		// Creates any missing parent folders before writing. Write errors are logged, not thrown.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			com.midario.client.frame.log.DebugLog.error("ResourceStore", e.toString());
		}
	}
}
