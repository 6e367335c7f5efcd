/*
 * Sends a GET or a form-encoded POST over HttpURLConnection and returns the reply body decoded as
 * UTF-8. Inside send, a null param means GET; sendPost turns a null param into an empty body so
 * the request is still a POST. Any failure, including timeouts and error status codes, is printed
 * and becomes an empty string. Once a connection is opened, it is disconnected in finally.
 */
package com.ac57.model.util.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具：GET 与表单 POST，返回应答文本，失败时返回 ""
 */
public class NetGetPostUtil {

	public static String sendGet(String url) {
		return send(url, null);
	}

	public static String sendPost(String url, String param) {
		return send(url, param == null ? "" : param);
	}

	private static String send(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 8 seconds.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			if (param != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(param.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			in.close();
			// The whole body is buffered in memory before decoding, so a multi-byte character
			// split across reads is still decoded correctly.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
