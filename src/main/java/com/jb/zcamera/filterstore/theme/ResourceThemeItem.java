package com.jb.zcamera.filterstore.theme;

/**
 * A theme installed as a package. Its preview is the name of a drawable in that package.
 */
public class ResourceThemeItem extends ThemeItem {

	public ResourceThemeItem(String packageName, String name, String price, String preview) {
		super(packageName, name, price, preview);
	}
}
