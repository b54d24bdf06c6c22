// Stand-in for the app's bridge to the store's billing service, which is not rebuilt here. It
// answers unpaid: only a SKU that a test's own call puts in sOwnedSkus is owned.
package valnezo.whitenoise.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	/** SKUs the store reports as bought; empty unless a test fills it. */
	public static final Set<String> sOwnedSkus = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	// Answers arrive later on the main thread, as the real service's do.
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The key is ignored; the real helper verifies purchase signatures with it.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(true));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		for (String sku : sOwnedSkus) {
			inventory.addPurchase(new Purchase(sku));
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(true), inventory);
			}
		});
	}

	/**
	 * Ignores the activity, request code and extra data and opens no store screen; it succeeds
	 * only for a SKU a test put in sOwnedSkus beforehand.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final boolean owned = sOwnedSkus.contains(sku);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(owned), owned ? new Purchase(sku) : null);
			}
		});
	}

	/** The stand-in starts no activity, so there is no result to handle. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The stand-in holds nothing to free. */
	public void dispose() {
	}
}
