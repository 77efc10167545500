package com.jiubang.commerce.tokencoin.databean;

/**
 * Part of the token-coin SDK stand-in (see TokenCoinApi).
 */
public class PurchasedCommodity {

	public String mCommodityId;
	private boolean purchased;

	public PurchasedCommodity(String commodityId, boolean purchased) {
		mCommodityId = commodityId;
		this.purchased = purchased;
	}

	public boolean isPurchased() {
		return purchased;
	}
}
