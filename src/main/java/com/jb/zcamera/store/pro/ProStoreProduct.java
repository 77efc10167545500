/*
 * Pro product from catalogue kind "proProduct": ExtraItem's package name, name and price plus a
 * preview URL set at construction.
 */
package com.jb.zcamera.store.pro;

import com.jb.zcamera.extra.bean.ExtraItem;

public class ProStoreProduct extends ExtraItem {

	private String preview;

	/**
	 * @param preview the preview's image URL
	 */
	public ProStoreProduct(String packageName, String name, String price, String preview) {
		super(packageName, name, price);
		this.preview = preview;
	}

	public String getPreview() {
		return preview;
	}
}
