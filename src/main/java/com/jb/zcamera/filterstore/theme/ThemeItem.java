/*
 * Adds to ExtraItem a preview string fixed at construction; ResourceThemeItem passes a drawable
 * name in it rather than a URL.
 */
package com.jb.zcamera.filterstore.theme;

import com.jb.zcamera.extra.bean.ExtraItem;

public class ThemeItem extends ExtraItem {

	private String preview;

	/**
	 * @param preview the preview's image URL
	 */
	public ThemeItem(String packageName, String name, String price, String preview) {
		super(packageName, name, price);
		this.preview = preview;
	}

	public String getPreview() {
		return preview;
	}
}
