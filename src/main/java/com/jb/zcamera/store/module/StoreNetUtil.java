package com.jb.zcamera.store.module;

import android.app.Activity;
import android.util.Log;

import com.hbada.facebook.R;
import com.jb.zcamera.CameraApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the store and community server, whose base URL is the string resource server_url.
 */
public class StoreNetUtil {

	private static final StoreNetUtil INSTANCE = new StoreNetUtil();

	public static StoreNetUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * GETs a path with the given query keys and values. Blocks, so it is called off the UI thread.
	 *
	 * @return the reply's body, or null when the server refuses the request
	 */
	public static String get(String path, String... query) throws IOException {
		StringBuilder url = new StringBuilder(CameraApp.getApplication().getString(R.string.server_url)).append(path);
		for (int i = 0; i < query.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(query[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(query[i + 1]), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public void reportPurchase(final String gmail, final String commodityId, Activity activity) {
		new Thread(() -> {
			try {
				get("purchase", "gmail", gmail, "id", commodityId);
			} catch (IOException e) {
				Log.w("StoreNetUtil", "purchase not reported", e);
			}
		}).start();
	}
}
