package com.jb.zcamera.camera;

import com.jb.zcamera.preference.Preferences;

/**
 * The subscription state as billing records it. Nothing in this app buys a subscription, so every
 * state stays false unless one is recorded under its key.
 */
public class ProStatus {

	public static boolean isVip() {
		return Preferences.getBoolean("pro_vip");
	}

	public static boolean isPremium() {
		return Preferences.getBoolean("pro_premium");
	}

	public static boolean isSubscriber() {
		return Preferences.getBoolean("pro_subscriber");
	}

	public static boolean isProUser() {
		return Preferences.getBoolean("pro_user");
	}
}
