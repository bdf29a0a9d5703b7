/*
 * Sends a GET or POST over HttpURLConnection and reports the outcome as a string map instead of
 * throwing. Both public methods pass into request, which starts with errno "0". Only a 200 status
 * sets it to "1" and adds the decoded body as "result". Any other status, or any exception, leaves
 * errno "0" alone.
 */
package com.welrivan.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求结果: "errno" 为 "1" 表示服务器已应答(200)，"result" 为应答内容；否则 "errno" 为 "0"
 */
public class HttpUtil {
	private static final int TIMEOUT = 15000;

	public static Map<String, String> httpGet(String urlStr, String param, String encoding) {
		// A null or empty param leaves the URL as it is; otherwise param is appended after "?"
		// unchanged, so the caller must already have URL-encoded it.
		String url = (param == null || "".equals(param)) ? urlStr : urlStr + "?" + param;
		return request(url, "GET", null, encoding);
	}

	public static Map<String, String> httpPost(String urlStr, String param, String encoding) {
		return request(urlStr, "POST", param, encoding);
	}

	private static Map<String, String> request(String urlStr, String method, String body, String encoding) {
		Map<String, String> response = new HashMap<String, String>();
		response.put("errno", "0");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// Only a non-null body turns on output and sets the JSON content type, so httpPost
			// with a null param sends a POST with no body.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(encoding));
				out.close();
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				in.close();
				// errno becomes "1" only after the whole body has been read, so a read failure
				// partway through leaves "0" and no "result".
				response.put("errno", "1");
				response.put("result", baos.toString(encoding));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}
}
