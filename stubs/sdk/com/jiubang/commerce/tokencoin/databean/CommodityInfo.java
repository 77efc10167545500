package com.jiubang.commerce.tokencoin.databean;

/**
 * Part of the token-coin SDK stand-in (see TokenCoinApi): a commodity and its price in coins.
 */
public class CommodityInfo {

	public String mCommodityId;
	public int mPoints;

	public CommodityInfo(String commodityId, int points, CommodityIconInfo iconInfo) {
		mCommodityId = commodityId;
		mPoints = points;
	}
}
