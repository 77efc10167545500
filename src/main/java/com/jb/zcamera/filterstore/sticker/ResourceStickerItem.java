package com.jb.zcamera.filterstore.sticker;

import android.content.pm.PackageManager;

import com.jb.zcamera.CameraApp;

/**
 * A sticker pack shipped as an APK. Its icon is the name of a drawable in that package.
 */
public class ResourceStickerItem extends StickerItem {

	private String apkPath;

	public ResourceStickerItem(String packageName, String name, String price, String icon, String apkPath) {
		super(packageName, name, price, icon);
		this.apkPath = apkPath;
	}

	public String getApkPath() {
		return apkPath;
	}

	public boolean isInstalled(int flags) {
		try {
			CameraApp.getApplication().getPackageManager().getPackageInfo(getPackageName(), flags);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
