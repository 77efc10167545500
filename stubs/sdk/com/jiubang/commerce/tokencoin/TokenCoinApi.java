package com.jiubang.commerce.tokencoin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jiubang.commerce.tokencoin.account.PurchasedCommodityHttpRequest;
import com.jiubang.commerce.tokencoin.databean.CommodityInfo;
import com.jiubang.commerce.tokencoin.databean.PurchasedCommodity;
import com.jiubang.commerce.tokencoin.databean.ServicePrice;
import com.jiubang.commerce.tokencoin.http.ServicePriceHttpHandler;
import com.jiubang.commerce.tokencoin.integralwall.IntegralwallManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the token-coin billing SDK, which can't be had here. It keeps a coin balance that
 * starts at 0 and the commodities bought with coins, in its own preferences, and prices services
 * from a small table. Its offer wall earns no coins.
 */
public class TokenCoinApi {

	private static final Map<Integer, Double> SERVICE_PRICES = new HashMap<>();

	static {
		SERVICE_PRICES.put(8, 30.0);
		SERVICE_PRICES.put(3, 20.5);
		SERVICE_PRICES.put(1, 25.0);
	}

	private final Context context;

	private TokenCoinApi(Context context) {
		this.context = context;
	}

	public static TokenCoinApi getInstance(Context context) {
		return new TokenCoinApi(context.getApplicationContext());
	}

	private SharedPreferences store() {
		return context.getSharedPreferences("tokencoin", Context.MODE_PRIVATE);
	}

	public String getAccountGmail() {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : "";
	}

	public int getUserIntegral() {
		return store().getInt("integral", 0);
	}

	public boolean isIntegralEnough(int points) {
		return getUserIntegral() >= points;
	}

	public void queryServicePrice(final int[] types, int[] channels,
			final ServicePriceHttpHandler.IServicePriceQueryListener listener) {
		new Thread(() -> {
			List<ServicePrice> prices = new ArrayList<>();
			for (int type : types) {
				if (!SERVICE_PRICES.containsKey(type)) {
					listener.onServicePriceQueryFail(type);
					return;
				}
				prices.add(new ServicePrice(SERVICE_PRICES.get(type)));
			}
			listener.onServicePriceQuerySuccess(prices);
		}).start();
	}

	public void queryCommoditysIsPuchased(Activity activity, final List<String> commodityIds, boolean showLoading,
			final PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener listener) {
		new Thread(() -> {
			Set<String> bought = store().getStringSet("purchased", new HashSet<String>());
			List<PurchasedCommodity> results = new ArrayList<>();
			for (String id : commodityIds) {
				results.add(new PurchasedCommodity(id, bought.contains(id)));
			}
			listener.onPurchasedCommodityReqSuccess(results);
		}).start();
	}

	/**
	 * Buys the commodity when the balance covers its points, deducting them; else fails with error 1.
	 */
	public void purchaseCommodityI(CommodityInfo commodity, IntegralwallManager.IIntegralPurchaseListener listener) {
		int balance = getUserIntegral();
		if (balance < commodity.mPoints) {
			listener.onIntegralPurchaseFailed(commodity, 1);
			return;
		}
		Set<String> bought = new HashSet<>(store().getStringSet("purchased", new HashSet<String>()));
		bought.add(commodity.mCommodityId);
		store().edit().putInt("integral", balance - commodity.mPoints).putStringSet("purchased", bought).commit();
		listener.onIntegralPurchaseSuccess(commodity);
	}

	/**
	 * The offer wall of ads is not run: it earns nothing, so the purchase fails with error 0.
	 */
	public void openIntegralwall(Activity activity, int channel, CommodityInfo commodity,
			IntegralwallManager.IIntegralPurchaseListener listener) {
		listener.onIntegralPurchaseFailed(commodity, 0);
	}
}
