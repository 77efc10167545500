/*
 * Loads a store item's price by passing only its package name, with the activity and callback, to
 * ExtraItemLoader.loadPrice.
 */
package com.jb.zcamera.filterstore.activity;

import android.app.Activity;

import com.jb.zcamera.extra.util.ExtraItemLoader;
import com.jb.zcamera.extra.util.ResultCallback;
import com.jb.zcamera.filterstore.bean.StoreItem;

public class StoreItemLoader {

	public static void loadPrice(StoreItem item, Activity activity, ResultCallback callback) {
		ExtraItemLoader.loadPrice(item.getPackageName(), activity, callback);
	}
}
