package com.jiubang.commerce.tokencoin.databean;

import android.content.Context;

/**
 * Part of the token-coin SDK stand-in (see TokenCoinApi): the icon a commodity is shown with in
 * the SDK's own screens, which the stand-in does not have.
 */
public class CommodityIconInfo {

	public CommodityIconInfo(Context context, int iconResId) {
	}
}
