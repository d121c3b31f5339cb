package com.renvevia.android.third.Notification.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonExpress {

	/**
	 * Fetches url and maps each top-level key of its JSON body to its value; arrays stay
	 * JSONArray. Throws when the fetch or the parse fails.
	 */
	public static HashMap<String, Object> getInfo(String url) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
		} finally {
			conn.disconnect();
		}
		JSONObject json = new JSONObject(body.toString("UTF-8"));
		HashMap<String, Object> info = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			info.put(key, json.get(key));
		}
		return info;
	}
}
