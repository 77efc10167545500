/*
 * Records and checks commodity ids in one string set stored under a single preferences key.
 */
package com.jb.zcamera.extra.util;

import com.jb.zcamera.preference.Preferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ids of the commodities bought, in the app's preferences.
 */
public class PurchaseRecordManager {

	private static final String KEY = "purchased_commodities";
	private static final PurchaseRecordManager INSTANCE = new PurchaseRecordManager();

	public static PurchaseRecordManager getInstance() {
		return INSTANCE;
	}

	public void addPurchased(String commodityId) {
		// The stored set is copied, because the set returned by getStringSet must not be modified.
		// Adding an id already present leaves the set the same.
		Set<String> ids = new HashSet<>(Preferences.get().getStringSet(KEY, new HashSet<String>()));
		ids.add(commodityId);
		Preferences.get().edit().putStringSet(KEY, ids).apply();
	}

	public boolean isPurchased(String commodityId) {
		return Preferences.get().getStringSet(KEY, new HashSet<String>()).contains(commodityId);
	}
}
