// Stand-in for the ads SDK's full-screen ad; ad services are not rebuilt here. A load finishes later
// on the main thread; a show writes one log line and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mLoaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * Logs even when nothing is loaded; the SDK's show opens a full-screen ad.
	 */
	public void show() {
		Log.i("InterstitialAd", "show " + mAdUnitId);
		mLoaded = false;
	}
}
