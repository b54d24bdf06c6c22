// Stand-in for a billing purchase (see IabHelper): the SKU that was bought.
package valnezo.whitenoise.util;

public class Purchase {

	private final String mSku;

	/**
	 * Only the SKU; no order id, token or signature.
	 */
	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
