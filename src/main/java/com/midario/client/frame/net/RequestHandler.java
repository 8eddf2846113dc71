/*
 * Posts a request through HttpEngine and interprets the reply's X-HP headers. execute repeats
 * sendRequest, moving between a proxy gateway and direct access, until a status arrives or the
 * direct attempts run out. Each send adjusts the URL for the current mode and builds headers from
 * the stored session id, user id and key. It then parses the reply headers, which set contentType,
 * compression and the expected signature before the body is decompressed and its digest checked.
 * These stored values are keyed by a prefix taken from the URL's origin, so each server keeps its
 * own.
 */
package com.midario.client.frame.net;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.util.HexEncoder;
import com.midario.client.frame.util.NamedKey;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import lib.io.codec.compress.Decompressor;

import org.apache.http.Header;

public final class RequestHandler {

	// 键前缀
	private String keyPrefix = "";

	// 内容类型
	private byte contentType = 0;

	// 压缩标记
	private boolean compressed = false;

	// 签名
	private String expectedSignature = null;

	// 密钥
	private String keyExchange = null;

	// 密钥交接标记
	private boolean keyExchangeSent = false;

	// 请求地址
	private String originalUrl;

	// 连接方式（1直连，2经代理网关）
	protected byte state = 1;

	// 联机主机
	private String onlineHost = null;

	// 请求URL
	private String requestUrl = null;

	// 重试次数
	private int retryCount = 0;

	// 超时时间
	private int timeout = 15000;

	// 请求参数
	private Hashtable<String, String> params;

	/**
	 * 构造器
	 */
	public RequestHandler(String originalUrl,
			Hashtable<String, String> params) {
		this.originalUrl = originalUrl;
		this.keyPrefix = HexEncoder.origin(originalUrl);
		this.params = params;
	}

	/**
	 * 发送请求
	 */
	private Hashtable<String, Object> sendRequest(String url,
			Hashtable<String, String> params) {

		// 组装URL地址
		if (this.state == 2) {
			// Gateway mode keeps the scheme and path but sends the request to the gateway host,
			// passing the real host in X-Online-Host; host h with path /p.do gives onlineHost h
			// and keeps the path /p.do.
			String scheme = "http://";
			if (!url.startsWith(scheme)) {
				scheme = "https://";
			}
			int start = scheme.length();
			int end = url.indexOf("/", start);
			if (end < 0) {
				end = url.length();
			}
			this.onlineHost = url.substring(start, end);
			// 经代理网关访问，原主机由X-Online-Host传递
			this.requestUrl = scheme + "10.0.0.172:80" + url.substring(end);
		} else {
			// Cleared so that an earlier gateway attempt leaves no X-Online-Host behind, since
			// buildHeaders reads this field next.
			this.onlineHost = null;
			this.requestUrl = url;
		}

		// 取得请求头信息
		Hashtable<String, String> headersEx = this.buildHeaders();
		
		
		//获取请求头信息
		System.out.println("请求头信息...");
		for (String name :headersEx.keySet()) {
			String value = headersEx.get(name);
			System.out.println(name+"="+value);
		}

		// 发送请求
		Hashtable<String, Object> httpResponse = HttpEngine.post(this.requestUrl, headersEx,
				params, this.timeout);

		// 分析HTTP应答包头
		httpResponse.put("respHeaders",
				this.parseHeaders((Header[]) httpResponse.get("respHeaders")));
		// 分析是否需要解压缩
		byte[] data = (byte[]) httpResponse.get("respData");
		// parseHeaders has just set compressed and expectedSignature, and the digest below is
		// taken over the decompressed bytes.
		if (this.compressed) {
			// 解压缩数据
			try {
				data = Decompressor.decompress(data);
				httpResponse.put("respData", data);
			} catch (IOException e) {
				// A decompression failure, like a digest mismatch below, replaces errCode with 15.
				httpResponse.put("errCode", Integer.valueOf(15));
				httpResponse.put("errMsg", "系统异常，请稍后重新尝试[FF1]");
			}
		}

		// 分析签名信息
		if (this.expectedSignature != null) {
			String dataDigest = NamedKey.forName(this.keyPrefix).digest(data)
					.toLowerCase(Locale.US);
			if (dataDigest == null
					|| this.expectedSignature.compareTo(dataDigest) != 0) {
				httpResponse.put("errCode", Integer.valueOf(15));
				httpResponse.put("errMsg", "系统异常，请稍后重新尝试[FF1]");
			}
		}

		return httpResponse;
	}

	/**
	 * 分析返回的包头
	 */
	private Hashtable<String, String> parseHeaders(Header[] headers) {
		Hashtable<String, String> headerTable = new Hashtable<String, String>();
		if (headers != null) {
			// 默认为普通内容
			this.contentType = 3;
			for (int i = 0; i < headers.length; ++i) {
				String key = headers[i].getName();
				String value = headers[i].getValue();
				if (key.compareTo("X-HPSessionID") == 0) {
					ClientEngine.getInstance().setGlobalData(
							this.keyPrefix + "X-HPSessionID", value);
				}

				else if (key.compareTo("X-HPCompressed") == 0) {
					if (value.compareTo("true") == 0) {
						this.compressed = true;
					} else {
						this.compressed = false;
					}
				}

				else if (key.compareTo("X-HPContentType") == 0) {
					if (value.compareTo("data/binary") == 0) {
						this.contentType = 2;
					}

					else if (value.compareTo("file") == 0) {
						this.contentType = 4;
					}

					else {
						this.contentType = 3;
					}

				}

				else if (key.compareTo("X-HPTerminalUserID") == 0) {
					ClientEngine.getInstance().persistValue(
							this.keyPrefix + "X-HPTerminalUserID", value);
				}

				else if (key.compareTo("X-HPSignature") == 0) {
					this.expectedSignature = value;
				}

				else if (key.compareTo("X-HPKeyExchange") == 0) {
					this.keyExchange = value;
				}
				// Every header is copied, recognised or not, and a repeated name keeps its last
				// value.
				headerTable.put(key, value);
			}
		}

		// 本次请求发送了交换密钥则存储最新的密钥
		if (this.keyExchangeSent) {
			// Runs only when buildHeaders sent a key in this request, and stores the
			// X-HPKeyExchange value from the reply.
			NamedKey.forName(this.keyPrefix).storeKey(this.keyExchange);
		}

		return headerTable;
	}

	/**
	 * 生成包头
	 */
	private Hashtable<String, String> buildHeaders() {
		Hashtable<String, String> headers = new Hashtable<String, String>();

		// 联机主机
		if (this.onlineHost != null) {
			headers.put("X-Online-Host", this.onlineHost);
		}

		// 会话编号
		Object obj = ClientEngine.getInstance().getGlobalData(
				this.keyPrefix + "X-HPSessionID");
		if (obj != null) {
			headers.put("X-HPSessionID", (String) obj);
		}

		// 协议版本
		String value;
		// Servers whose prefix appears in the main app server URL get the full protocol version;
		// all others get the minimum version.
		if (ClientEngine.appServerUrl.contains(this.keyPrefix)) {
			value = ClientEngine.protocolVersion;
		} else {
			value = ClientEngine.minProtocolVersion;
		}
		headers.put("X-HPVersion", value);

		// 内容类型
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		// 连接
		headers.put("Connection", "Keep-Alive");

		// 用户标记
		obj = ClientEngine.getInstance().restoreValue(
				this.keyPrefix + "X-HPTerminalUserID");
		if (obj != null) {
			headers.put("X-HPTerminalUserID", (String) obj);
		}

		// 公开密钥
		obj = NamedKey.forName(this.keyPrefix).getKey();
		// When a key exists, keyExchangeSent makes parseHeaders store the key that the server
		// sends back.
		if (obj != null) {
			// 设置密钥交接标记
			this.keyExchangeSent = true;
			value = (String) obj;
			byte[] bytes;
			// 转换为UTF8,处理KEY
			try {
				bytes = value.getBytes("UTF-8");
			} catch (Exception e) {
				bytes = value.getBytes();
			}
			// The value is a fixed label, a bar, then the key's UTF-8 bytes passed through
			// NamedKey.toHex; the platform encoding is used only if UTF-8 fails.
			obj = "testrsaid" + "|" + NamedKey.forName(this.keyPrefix).toHex(bytes);
			headers.put("X-HPKeyExchange", (String) obj);
		}

		for (String name : headers.keySet()) {
			DebugLog.log("header", name + " : " + headers.get(name));
		}
		return headers;
	}

	/**
	 * 获取内容类型
	 */
	public final byte getContentType() {
		return this.contentType;
	}

	/**
	 * 执行
	 */
	protected final Hashtable<String, Object> execute() {

		// 变量
		int respCode = -1;
		Hashtable<String, Object> response;

		// 执行请求
		while (true) {
			response = this.sendRequest(
					this.originalUrl, this.params);
			respCode = ((Integer) response.get("respCode")).intValue();

			// Any positive status, even an error status, ends the loop; only respCode -1, meaning
			// no status line, is retried.
			if (respCode > 0) {
				return response;
			}

			// 代理方式失败则改回直连重试
			if (this.state != 1) {
				// A failed gateway attempt falls back to direct access with the count reset, so a
				// call that starts in gateway mode allows three sends: one through the gateway and
				// two direct.
				this.state = 1;
				this.retryCount = 0;
				continue;
			}

			// 直连连续失败两次则结束
			this.retryCount += 1;
			// Starting direct, a second failure breaks out of the loop, and the handler is then
			// left in gateway mode for any later execute on it.
			if (this.retryCount >= 2) {
				break;
			}
		}

		// 下次请求改用代理方式
		this.state = 2;
		this.retryCount = 0;
		return response;
	}
}
