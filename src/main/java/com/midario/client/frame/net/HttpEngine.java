/*
 * Sends one HTTP POST and reports every outcome in a result table instead of throwing. Parameters
 * become a form-encoded UTF-8 body, which is signed with the key named after the URL's origin when
 * the URL contains /secure/. Every path sets respCode and errCode. A 200 or 206 gives errCode 0
 * plus respHeaders and respData, any other status gives errCode equal to that status and no body,
 * and an exception gives the status read so far, or -1 if none was read.
 */
package com.midario.client.frame.net;

import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.util.HexEncoder;
import com.midario.client.frame.util.NamedKey;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class HttpEngine {

	/**
	 * 执行POST请求
	 */
	public static Hashtable<String, Object> post(String url,
			Hashtable<String, String> headers,
			Hashtable<String, String> params, int timeout) {

		Hashtable<String, Object> result = new Hashtable<String, Object>();

		// Stays -1 when the failure comes before a status line, which RequestHandler.execute
		// treats as a reason to retry.
		int statusCode = -1;
		try {
			// 连接参数
			BasicHttpParams httpParams = new BasicHttpParams();
			// One timeout, in milliseconds, bounds both connecting and each wait for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);

			// 建立连接
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost request = new HttpPost(url);

			// 设置请求头信息
			if (headers != null && !headers.isEmpty()) {
				Iterator<Map.Entry<String, String>> iterator = headers
						.entrySet().iterator();
				for (; iterator.hasNext();) {
					Map.Entry<String, String> entry = iterator.next();
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}

			// 设置参数值
			if (params != null && !params.isEmpty()) {
				Iterator<Map.Entry<String, String>> iterator = params.entrySet()
						.iterator();
				StringBuffer paramData = new StringBuffer();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					String val = entry.getValue();

					if (paramData.length() > 0) {
						paramData.append("&");
					}
					// Only values are URL-encoded, so key q with value "a b" becomes q=a+b; the
					// pairs follow the Hashtable's unspecified order.
					paramData.append(key + "="
							+ URLEncoder.encode(val, "UTF-8"));
				}
				// This string is both the signed text and the exact body, so signing must see it
				// unchanged.
				String data = paramData.toString();

				// 安全请求（/secure/），增加对请求内容的签名
				if (url.indexOf("/secure/") >= 0) {
					// 获得密钥
					NamedKey key = NamedKey.forName(HexEncoder.origin(url));
					// 请求数据签名
					String signature = key.sign(data);//签名数据得到字符串
					request.addHeader("X-HPSignature", signature);
				}

				DebugLog.log("HttpEngine", "url:" + url);
				DebugLog.log("HttpEngine", "params:" + data);

				request.setEntity(new ByteArrayEntity(data.getBytes("UTF-8")));
			}

			// 执行请求
			HttpResponse response = httpClient.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
			result.put("respCode", Integer.valueOf(statusCode));

			// 错误码不是200或206则直接返回
			if (statusCode != HttpStatus.SC_OK
					&& statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
				result.put("errCode", Integer.valueOf(statusCode));
				result.put("errMsg", "系统繁忙，请稍后重新尝试[FF2]");
				return result;
			}

			// 设置错误码
			result.put("errCode", Integer.valueOf(0));

			// 获得响应头
			result.put("respHeaders", response.getAllHeaders());

			// 获得响应数据
			byte[] respData = EntityUtils.toByteArray(response.getEntity());
			result.put("respData", respData);
			DebugLog.log("HttpEngine", "respData:" + new String(respData,"UTF-8"));

		} catch (Exception e) {
			// A null parameter value also ends up here, because URLEncoder.encode throws on it.
			result.put("respCode", Integer.valueOf(statusCode));
			result.put("errMsg", "网络不可用，请检查网络设置[FF0]");
			result.put("errCode", Integer.valueOf(statusCode));
		}

		return result;
	}
}
