// Stand-in for the billing inventory (see IabHelper): the purchases the store reports, by SKU.
package valnezo.whitenoise.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	/**
	 * Holds purchases only, without the SKU details the real inventory also keeps.
	 */
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	/** Returns the purchase of the SKU, or null when it was not bought. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
