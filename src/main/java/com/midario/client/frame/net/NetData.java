/*
 * Runs one server request on a worker thread and turns the reply into a JSON result for a script
 * callback. Requests with JSON parameters use mode 0, while the table constructor makes a mode 2
 * image download against appserver's getImage.do. startRequest hands the object to a NetDataTask,
 * which sets request and result and then calls processResult. That method caches file-type replies
 * in ResourceStore and, for modes 0 and 1, sends buildResult(true) to the callback through
 * ClientEngine. getResult returns at once with only the echoed request fields, while getData
 * blocks until the worker is done.
 */
package com.midario.client.frame.net;

import android.annotation.SuppressLint;
import android.content.Context;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonObject;
import lib.script.core.data.JsonValue;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.midario.client.frame.util.FileUtil;
import com.midario.client.frame.util.HexEncoder;
import com.midario.client.frame.util.ResourceStore;
import com.midario.client.frame.util.ResourceRef;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

public final class NetData {

	// 模式
	private byte mode = 0;

	// 动作
	private String action = null;

	// 缓存类型
	private byte cacheType = 4;

	// 连接编号
	private String connId = null;

	// 地址名称
	private String addrName = null;

	// 回调函数
	private DataCallback callback = null;

	// 参数表
	Hashtable<String, String> params = null;

	// 文件地址
	private String fileUrl = null;

	// 参数对象
	private JsonValue paramObject = null;

	// 取消标记
	private boolean cancelled = false;

	// 响应数据
	private byte[] data = null;

	// 请求处理器
	RequestHandler request = null;

	// 执行结果
	Hashtable<String, Object> result = new Hashtable<String, Object>();
	
	//运行上下文
	private Context context = null;

	// 取出结果数据
	@SuppressWarnings({ "unchecked" })
	@SuppressLint("UseValueOf")
	private JsonValue buildResult(boolean isNotification) {
		// 创建json对象（结果头）
		JsonValue resultHeader = new JsonObject((byte) 0);

		// 连接编号
		if (this.connId != null) {
			resultHeader.put("connId", this.connId);
		}

		// 地址名称
		if (this.addrName != null) {
			resultHeader.put("addrName", this.addrName);
		}

		// 动作
		if (this.action != null) {
			resultHeader.put("action", this.action);
		}

		// 参数
		if (this.paramObject != null) {
			resultHeader.put("params", this.paramObject);
		}

		// 判断
		if (!isNotification) {
			// Without a notification only the echoed request fields are returned, which is what
			// getResult needs before any reply exists.
			return resultHeader;
		}

		// 获得当前结果
		Hashtable<String, String> headers = (Hashtable<String, String>) this.result
				.get("respHeaders");
		// HttpEngine sets errCode on every path, but respHeaders and respData are absent on error
		// replies and stay null.
		int errCode = ((Integer) this.result.get("errCode")).intValue();
		String errMsg = (String) this.result.get("errMsg");
		this.data = (byte[]) this.result.get("respData");

		// 判断是否已经取消
		if (this.cancelled) {
			// Cancellation overrides the server's outcome: errCode becomes 2, the message is empty
			// and no data is attached.
			resultHeader.put("errCode", new Double(2f));
			resultHeader.put("errMsg", "");
			return resultHeader;
		}

		// 错误码
		resultHeader.put("errCode", new Double(errCode));

		// 错误信息
		if (errMsg != null) {
			resultHeader.put("errMsg", errMsg);
		}

		// 响应头
		if (headers != null) {
			resultHeader.put("resHeaders", HexEncoder.toJson(headers));
		}

		// 获得内容类型
		byte contentType = this.request.getContentType();

		// 加载数据（2为二进制，3为普通字符内容）
		if ((contentType == 2 || contentType == 3)
				&& this.data != null) {
			// 二进制数据还是普通字符内容数据
			boolean asBinary = contentType == 2;

			// Type 2 is parsed as binary and type 3 as text. A reply without headers leaves the
			// type at 0, so no data is attached.
			RmsStore rms = RmsStore.getInstance();
			if (rms != null) {
				resultHeader.put("data", rms.parseData(this.data, asBinary, "NetData.getResultData"));
			}
		}
		// 加载文件
		else if (contentType == 4 && this.fileUrl != null) {
			// 添加文件URL
			resultHeader.put("file", this.fileUrl);
		}

		return resultHeader;
	}

	/**
	 * 构造器
	 */
	private NetData(Context context,byte mode, String connId, String addrName, String action,
			Hashtable<String, String> params, DataCallback callback) {
		// 上下文
		this.context = context;
		// 模式
		this.mode = mode;
		// 缓存类型
		if (mode == 1) {
			// Mode 1 caches as type 2 and mode 2 as type 4, while mode 0 keeps the default of 4.
			this.cacheType = 2;
		} else if (mode == 2) {
			this.cacheType = 4;
		}
		// 连接编号
		this.connId = connId;
		// 地址名称
		this.addrName = addrName;
		// 动作
		this.action = action;
		// 参数
		this.params = params;
		// 回调函数
		this.callback = callback;
		// 文件URL
		this.fileUrl = null;
	}

	/**
	 * 构造器
	 */
	public NetData(Context context,String connId, String addrName,String action,
			JsonValue paramObject, JsonValue paramHeader, DataCallback callback) {
		this(context,connId, addrName, action, paramObject, paramHeader, callback, (byte) 0);
	}

	// 私有构造器
	private NetData(Context context,String connId, String addrName,String action,
			JsonValue paramObject, JsonValue paramHeader, DataCallback callback,
			byte mode) {
		// The JSON parameters are flattened into the posted string table, and the JsonValue itself
		// is kept only for echoing back.
		this(context,(byte) 0, connId, addrName, action, HexEncoder.toTable(paramObject),
				callback);

		// 构造公共参数
		HexEncoder.toTable(paramHeader);

		// 参数表
		this.paramObject = paramObject;
	}

	/**
	 * 构造器
	 */
	public NetData(Context context,Hashtable<String, String> params) {
		this(context,(byte) 2,
				null, "appserver", "getImage.do", params, null);
	}

	// 开始请求（结果由请求线程处理）
	private Thread startRequest() {

		// 获得服务器地址
		String url = ClientEngine.getInstance().getServerUrl(this.addrName);
		url += this.action;

		// 执行请求
		NetDataTask task = new NetDataTask(this, url);

		// 创建请求线程
		Thread thread = new Thread(task, getClass().getName());
		thread.start();
		return thread;
	}

	// 处理请求结果
	final void processResult() {
		// 加载资源
		ResourceStore.prepare();

		// 获取错误码
		int errCode = ((Integer) this.result.get("errCode")).intValue();
		this.data = (byte[]) this.result.get("respData");

		// Caching happens only for an uncancelled, error-free reply that is marked as file and has
		// a body.
		if (!this.cancelled && errCode == 0
				&& this.request.getContentType() == 4
				&& this.data != null) {
			if (this.mode == 1) {
				// 集合图片（资源文件）下载处理
				byte[] data = this.data;

				// 最后一项的数据及键值
				byte[] pic = null;
				String key = null;

				// 加载资源
				ResourceStore.prepare();

				// 加载数据
				if (this.mode == 1) {
					// 初始化
					ByteArrayInputStream bais = new ByteArrayInputStream(
							data);
					// The body holds entries made of a 2-byte key length, the UTF-8 key, a 4-byte
					// data length and the data; a 5-byte key with 10 data bytes advances offset by
					// 2+5+4+10 = 21.
					DataInputStream dis = new DataInputStream(bais);
					int offset = 0;
					boolean firstEntry = true;
					String itemKey = null;
					byte[] itemData = null;
					try {
						// 解析数据
						while (offset < data.length) {
							// 键值长度
							short keyLength = dis.readShort();
							byte[] bkey = new byte[keyLength];

							// 键值
							dis.read(bkey, 0, keyLength);
							itemKey = new String(bkey, "UTF-8");

							// 数据长度
							int itemLength = dis.readInt();
							itemData = new byte[itemLength];
							// 数据内容
							dis.read(itemData, 0, itemLength);

							// 调整偏移量
							offset += 2 + keyLength + 4 + itemLength;

							// 解析资源引用对象
							if (firstEntry) {
								// Only the first entry may be renamed from the reference in
								// fileUrl, and the type taken from that reference then applies to
								// all later entries.
								firstEntry = false;
								if (this.fileUrl != null) {
									ResourceRef ref = FileUtil
											.parseRef(this.fileUrl);
									this.cacheType = ref.type;
									if (ref.name != null
											&& ref.name.compareTo("") != 0) {
										itemKey = ref.name;
									}
								}
							}

							// 去除开头的斜杠
							if (itemKey.length() > 2) {
								// Only keys longer than two characters lose a leading slash, so
								// /ab becomes ab while /a stays as it is.
								if (itemKey.substring(0, 1).compareTo("/") == 0) {
									itemKey = itemKey.substring(1);
								}
							}

							// 键值不得指向上级目录
							if (!isLocalName(itemKey)) {
								// The exception ends parsing. Entries already saved stay cached,
								// but no last item is recorded.
								throw new IllegalArgumentException(itemKey);
							}

							// 存储当前项
							ResourceStore.save(this.context, itemData, itemKey,
									this.cacheType);
						}
						pic = itemData;
						key = itemKey;
					} catch (Exception e) {
						// 解析失败则不记录最后一项
					}
				}

				// 尝试使用最后一项作为URL
				if (pic != null && key != null) {
					// Reached only after a full parse; the last entry is saved again as type 5 and
					// handed to the callback as a memory URL.
					ResourceStore.save(this.context, pic, key, (byte) 5);
					this.fileUrl = "memory:///" + key;
				}

			} else if (this.mode == 2) {
				// 单图片下载处理
				String url = this.params.get("url");
				String width = this.params.get("width");
				String height = this.params.get("height");
				// The image is cached as url_width_height, for example a.jpg_100_80, and a missing
				// value appears as null in the key.
				ResourceStore.save(this.context, this.data,
						url + "_" + width + "_" + height, this.cacheType);
			}
		}

		// 是否需要执行回调
		if (this.callback != null
				&& (this.mode == 0 || this.mode == 1)) {
			JsonValue resultObj = this.buildResult(true);

			ClientEngine.getInstance().sendRequestSync(this.callback,
					new Object[] { resultObj });
		}
	}

	// 判断键值是否不含上级目录引用
	private static boolean isLocalName(String name) {
		// Splitting on both slash and backslash catches .. in either style, while names such as
		// ..x still pass.
		String[] parts = name.split("[/\\\\]");
		for (int i = 0; i < parts.length; ++i) {
			if (parts[i].equals("..")) {
				return false;
			}
		}
		return true;
	}

	// 取消请求
	public final void cancel() {
		// Does not stop the worker; it only suppresses caching and makes the reported errCode 2.
		this.cancelled = true;
	}

	// 获得执行结果
	public final JsonValue getResult() {
		JsonValue resultObj = null;
		// Mode 2 starts nothing and gets null. Other modes return without waiting, and the reply
		// arrives later through the callback.
		if (this.mode != 2) {
			startRequest();
			resultObj = this.buildResult(false);
		}
		return resultObj;
	}

	// 获得结果数据
	public final byte[] getData() {
		// 执行，等待结果
		try {
			// join waits until processResult has set data; an interrupt ends the wait early, so
			// data may still be null.
			startRequest().join();
		} catch (InterruptedException e) {
		}

		return this.data;
	}
}
