// Stand-in for the MoPub SDK's interstitial: a load succeeds unless the id is empty; callbacks come later,
// on the loading thread's looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String mAdUnitId;
	private InterstitialAdListener listener;
	private boolean ready;

	/**
	 * The activity is ignored here, unlike the MoPub SDK's interstitial, which keeps it to load
	 * and show the ad.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler().postDelayed(() -> {
			if (mAdUnitId.isEmpty()) {
				listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
			} else {
				ready = true;
				listener.onInterstitialLoaded(this);
			}
		}, 100);
	}

	public boolean show() {
		if (!ready) {
			return false;
		}
		ready = false;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			listener.onInterstitialShown(this);
			listener.onInterstitialDismissed(this);
		}, 100);
		return true;
	}
}
