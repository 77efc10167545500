package com.jb.zcamera.filterstore.store;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.jb.zcamera.CameraApp;

/**
 * Reads the resources of skin packages: installed ones, or APK files not installed.
 */
public class ResourceManager {

	private static final ResourceManager INSTANCE = new ResourceManager();

	public static ResourceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * @return an installed package's resources, or null when it is not installed
	 */
	public Resources getResources(String packageName) {
		try {
			return CameraApp.getApplication().getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return the resources of the APK file, or null when it can't be read
	 */
	public Resources getResources(String apkPath, String packageName) {
		PackageManager pm = CameraApp.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || !packageName.equals(info.packageName)) {
			return null;
		}
		info.applicationInfo.sourceDir = apkPath;
		info.applicationInfo.publicSourceDir = apkPath;
		try {
			return pm.getResourcesForApplication(info.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
