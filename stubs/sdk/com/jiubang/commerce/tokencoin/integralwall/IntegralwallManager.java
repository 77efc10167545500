package com.jiubang.commerce.tokencoin.integralwall;

import com.jiubang.commerce.tokencoin.databean.CommodityInfo;

/**
 * Part of the token-coin SDK stand-in (see TokenCoinApi).
 */
public class IntegralwallManager {

	public interface IIntegralPurchaseListener {

		void onIntegralPurchaseSuccess(CommodityInfo commodity);

		void onIntegralPurchaseFailed(CommodityInfo commodity, int errorType);
	}
}
