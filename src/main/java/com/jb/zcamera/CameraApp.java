/*
 * Keeps the running application in a static field, set in onCreate, so code without a Context can
 * reach it.
 */
package com.jb.zcamera;

import android.app.Application;

public class CameraApp extends Application {

	private static CameraApp application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static CameraApp getApplication() {
		return application;
	}
}
