package appstore;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: every purchase comes
 * back unpaid.
 */
public class AppStoreBilling {

	/**
	 * @return whether the product was paid for; always false here
	 */
	public static boolean purchase(Activity activity, String productId) {
		return false;
	}
}
