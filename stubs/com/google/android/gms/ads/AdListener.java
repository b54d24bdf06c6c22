// Stand-in for the ads SDK's listener; ad services are not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called once an ad has loaded; nothing to do unless overridden. */
	public void onAdLoaded() {
	}
}
