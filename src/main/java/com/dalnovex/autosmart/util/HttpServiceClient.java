package com.dalnovex.autosmart.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PostData sends its map as one JSON object, with either flag: a flat map gives {"k":"v",...}, a
 * map of maps (SubmitApp) gives {"app":{...}}. Content type application/json; charset=utf-8.
 * Every call opens its own HttpURLConnection, which follows the JVM's http.proxyHost/proxyPort.
 */
public class HttpServiceClient {

	private static int mOpenRequests = 0;

	/**
	 * True while any request is running. Each call has its own connection, so the inUse
	 * argument the callers pass back changes nothing.
	 */
	public static synchronized boolean GetHttpClientIsInUse() {
		return mOpenRequests > 0;
	}

	// Throws on a network failure, an error status or a body that is not a JSON array.
	public static JSONArray Call(String url) throws IOException, JSONException {
		return new JSONArray(Request(url, null));
	}

	public static JSONObject GetJasonObject(String url) throws IOException, JSONException {
		return new JSONObject(Request(url, null));
	}

	/**
	 * Returns the body, or null when the request fails.
	 */
	public static String GetResult(String url) {
		try {
			return Request(url, null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String GetResult(String url, boolean inUse) {
		return GetResult(url);
	}

	/**
	 * Returns the body, or "" (the literal, as callers compare with !=) when there is none.
	 * Throws on a network failure or an error status.
	 */
	public static String PostData(String url, Map params, boolean flatParams) throws IOException {
		String body = Request(url, new JSONObject(params).toString());
		return body.length() == 0 ? "" : body;
	}

	public static String PostData(String url, Map params, boolean flatParams, boolean inUse) throws IOException {
		return PostData(url, params, flatParams);
	}

	// A null postBody makes a GET.
	private static String Request(String url, String postBody) throws IOException {
		synchronized (HttpServiceClient.class) {
			mOpenRequests++;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (postBody != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws an IOException for an error status.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			synchronized (HttpServiceClient.class) {
				mOpenRequests--;
			}
		}
	}
}
