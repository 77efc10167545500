package com.jiubang.commerce.tokencoin.databean;

/**
 * Part of the token-coin SDK stand-in (see TokenCoinApi): a service's price in coins.
 */
public class ServicePrice {

	public double mPrice;

	public ServicePrice(double price) {
		mPrice = price;
	}
}
