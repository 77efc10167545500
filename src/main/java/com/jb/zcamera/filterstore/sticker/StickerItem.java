/*
 * Adds to ExtraItem an icon string fixed at construction; ResourceStickerItem passes a drawable
 * name in it rather than a URL.
 */
package com.jb.zcamera.filterstore.sticker;

import com.jb.zcamera.extra.bean.ExtraItem;

public class StickerItem extends ExtraItem {

	private String icon;

	/**
	 * @param icon the icon's image URL
	 */
	public StickerItem(String packageName, String name, String price, String icon) {
		super(packageName, name, price);
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}
}
