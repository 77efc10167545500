/*
 * Holds one store entry: package name, display name, price, image URL and a pro flag. Only the
 * price can change after construction, through setPrice.
 */
package com.jb.zcamera.filterstore.bean;

/**
 * A filter or pro pack of the filter store.
 */
public class StoreItem {

	private String packageName;
	private String name;
	private String price;
	private String imageUrl;
	/**
	 * CustomThemeActivity sets this true for catalogue kind "pro" and false for kind "filter".
	 */
	private boolean pro;

	public StoreItem(String packageName, String name, String price, String imageUrl, boolean pro) {
		this.packageName = packageName;
		this.name = name;
		this.price = price;
		this.imageUrl = imageUrl;
		this.pro = pro;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isPro() {
		return pro;
	}
}
