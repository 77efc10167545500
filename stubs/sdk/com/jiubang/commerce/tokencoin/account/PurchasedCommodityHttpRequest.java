package com.jiubang.commerce.tokencoin.account;

import com.jiubang.commerce.tokencoin.databean.PurchasedCommodity;

import java.util.List;

/**
 * Part of the token-coin SDK stand-in (see TokenCoinApi).
 */
public class PurchasedCommodityHttpRequest {

	public interface IPurchasedCommodityRequestListener {

		void onPurchasedCommodityReqSuccess(List<PurchasedCommodity> results);

		void onPurchasedCommodityReqFail();
	}
}
