package com.jb.zcamera.extra.bean;

/**
 * An item for sale in the store, named by its package.
 */
public class ExtraItem {

	private String packageName;
	private String name;
	private String price;

	public ExtraItem(String packageName, String name, String price) {
		this.packageName = packageName;
		this.name = name;
		this.price = price;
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
}
