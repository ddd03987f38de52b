/*
 * Sends each request as a form-encoded UTF-8 POST built from name/value pairs, and reads the whole
 * response body back as a UTF-8 string. Each public method only names its endpoint and fields and
 * passes them to call. call turns any exception into a string that begins with fail| instead of
 * throwing.
 */
package com.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The service's client: each call POSTs its fields to the setting service.url + the call's name
 * and returns the answer's body. On any failure the answer starts with neither success nor error.
 */
public class ServiceConnect {

	public static String Login(String userName, String userPsd) {
		return call("Login", "userName", userName, "userPsd", userPsd);
	}

	public static String getUserCount() {
		return call("getUserCount");
	}

	public static String GetkfList(int pageSize, int pageIndex) {
		return call("GetkfList", "pageSize", "" + pageSize, "pageIndex", "" + pageIndex);
	}

	public static String GetState() {
		return call("GetState");
	}

	public static String CheckVersion(String version) {
		return call("CheckVersion", "version", version);
	}

	public static String AddkfProList(String stateID, String userID, String title, String img) {
		return call("AddkfProList", "stateID", stateID, "userID", userID, "title", title, "img", img);
	}

	private static String call(String method, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// fields alternate names and values, so an odd count throws and ends in the fail|
			// result; GetkfList(10, 1) gives the body pageSize=10&pageIndex=1.
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			// When the service.url property is not set, requests go to the local default.
			URL url = new URL(System.getProperty("service.url", "http://127.0.0.1:8080/") + method);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// HttpURLConnection throws here on error status codes, so those also come back as
			// fail| strings.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				answer.write(buffer, 0, len);
			}
			is.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "fail|" + e;
		}
	}
}
