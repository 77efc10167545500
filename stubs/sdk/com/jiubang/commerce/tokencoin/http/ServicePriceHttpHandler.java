package com.jiubang.commerce.tokencoin.http;

import com.jiubang.commerce.tokencoin.databean.ServicePrice;

import java.util.List;

/**
 * Part of the token-coin SDK stand-in (see TokenCoinApi).
 */
public class ServicePriceHttpHandler {

	public interface IServicePriceQueryListener {

		void onServicePriceQuerySuccess(List<ServicePrice> results);

		void onServicePriceQueryFail(int type);
	}
}
