package com.jb.zcamera.extra.util;

import android.app.Activity;
import android.util.Log;

import com.jb.zcamera.extra.bean.ExtraItem;
import com.jb.zcamera.store.module.StoreNetUtil;

import java.io.IOException;

public class ExtraItemLoader {

	public static void loadPrice(ExtraItem item, Activity activity, ResultCallback callback) {
		loadPrice(item.getPackageName(), activity, callback);
	}

	/**
	 * Asks the store server for a package's price off the UI thread, and calls back on the UI thread
	 * with the package name and the price. Nothing is called back when no price comes.
	 */
	public static void loadPrice(final String packageName, final Activity activity, final ResultCallback callback) {
		new Thread(() -> {
			try {
				final String price = StoreNetUtil.get("price", "pkg", packageName);
				if (price != null) {
					activity.runOnUiThread(() -> callback.onResult(packageName, price));
				}
			} catch (IOException e) {
				Log.w("ExtraItemLoader", "no price for " + packageName, e);
			}
		}).start();
	}
}
