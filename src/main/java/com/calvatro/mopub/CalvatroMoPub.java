/*
 * Wraps ad loading and display for one Activity: interstitials are kept as objects keyed by ad
 * unit id, and rewarded videos are tracked only by id through the static MoPub API. Call init
 * before addInterstitial, because init builds the inner interstitial listener that addInterstitial
 * attaches. Inner listeners log each event, pass it to the optional public listeners, and reload
 * after a dismiss, failure or close. A background thread wakes every WATCHER_TIME_SPAN
 * milliseconds and posts a pass to the UI thread that reloads every interstitial flagged as not
 * loaded and every rewarded unit that has no ad ready.
 */
package com.calvatro.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CalvatroMoPub {
	public static final String TAG = "CalvatroMoPub";
	/**
	 * Milliseconds between watcher passes; it is read on every loop, so a change applies from the
	 * next sleep on, for all instances.
	 */
	public static int WATCHER_TIME_SPAN = 30000;

	/**
	 * Optional app callbacks, checked for null on every event, so they can be set or replaced at
	 * any time.
	 */
	public MoPubRewardedVideoListener rewardedVideoListener;
	public MoPubInterstitial.InterstitialAdListener interstitialAdListener;
	private MoPubRewardedVideoListener innerRewardedVideoListener;
	private MoPubInterstitial.InterstitialAdListener innerInterstitialAdListener;
	/**
	 * Used to build interstitials, to initialize the SDKs and to post watcher passes to the UI
	 * thread.
	 */
	private Activity activity;

	private CalvatroMoPub(Activity activity) {
		this.activity = activity;
	}

	public static CalvatroMoPub getNewInstance(Activity activity) {
		return new CalvatroMoPub(activity);
	}

	private static class AppLovinSdkWrap {

		/**
		 * Static, so AppLovin is initialized once per process even when several instances call
		 * init.
		 */
		private static boolean isInited = false;

		public static void init(Context context) {
			if (!isInited) {
				AppLovinSdk.initializeSdk(context);
				isInited = true;
			}
		}
	}

	/**
	 * Each call starts another watcher thread and builds fresh inner listeners; AppLovin alone is
	 * guarded against repeats.
	 */
	public void init() {
		AppLovinSdkWrap.init(activity);

		// Registers a fixed device id with the Facebook ad settings so that device receives test
		// ads.
		AdSettings.addTestDevice("a3813357816a886a20d482078946dae5");

		// Must run before any addInterstitial, or the ads created there get a null listener.
		initInterstitial();
		initRewardedVideo();
		initAdsWatcher();
		Log.i(TAG, "Init Finish");
	}

	private Thread adsWatcher;
	private HashSet<String> mopubRewardedVideos = new HashSet<String>();
	private HashMap<String, MoPubInterstitial> mopubInterstitials = new HashMap<String, MoPubInterstitial>();
	/**
	 * Loaded flag per id: false on add, true only in onInterstitialLoaded, false again after a
	 * dismiss or failure. For example, adding "A" stores false, the load succeeds and stores true,
	 * and a dismiss stores false and reloads.
	 */
	private HashMap<String, Boolean> interstitialsStatus = new HashMap<String, Boolean>();

	private void initAdsWatcher() {
		adsWatcher = new Thread() {
			@Override
			public void run() {
				// The loop never exits; an interrupt only prints its trace and the check runs
				// early.
				while (true) {
					try {
						// Sleeps before checking, so with the default the first pass comes 30
						// seconds after init.
						Thread.sleep(WATCHER_TIME_SPAN);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Log.i(TAG, "Begin Ads Check");
					// On the main thread, as the ad library and the maps' other users are.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (String k : interstitialsStatus.keySet()) {
								// A load still in progress keeps its flag false, so the watcher
								// calls load on it again.
								if (!interstitialsStatus.get(k)) {
									Log.i(TAG, "interstitial need load " + k);
									mopubInterstitials.get(k).load();
								}
							}

							for (String k : mopubRewardedVideos) {

								// Only units with no ad ready are reloaded, so a loaded video is
								// left as is.
								if (!MoPub.hasRewardedVideo(k)) {
									Log.i(TAG, "RewardedVideo need load " + k);
									MoPub.loadRewardedVideo(k);
								}
							}
						}
					});
				}
			}
		};
		adsWatcher.start();
	}

	private void initInterstitial() {
		innerInterstitialAdListener = new MoPubInterstitial.InterstitialAdListener() {

			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
				Log.i(TAG, "onInterstitialClicked" + getID(interstitial));
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialClicked(interstitial);
				}

			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				Log.i(TAG, "onInterstitialDismissed" + getID(interstitial));
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialDismissed(interstitial);
				}

				// The flag is cleared before the reload, so if this load fails too the watcher
				// retries it later.
				interstitialsStatus.put(getID(interstitial), false);
				mopubInterstitials.get(getID(interstitial)).load();

			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial,
					MoPubErrorCode errorCode) {
				Log.i(TAG, "onInterstitialFailed" + getID(interstitial));
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialFailed(interstitial,
							errorCode);
				}

				interstitialsStatus.put(getID(interstitial), false);
				mopubInterstitials.get(getID(interstitial)).load();

			}

			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				Log.i(TAG, "onInterstitialLoaded" + getID(interstitial));
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialLoaded(interstitial);
				}

				// The only place the flag becomes true, which stops watcher reloads for this id.
				interstitialsStatus.put(getID(interstitial), true);

			}

			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
				Log.i(TAG, "onInterstitialShown" + getID(interstitial));
				if (interstitialAdListener != null) {
					interstitialAdListener.onInterstitialShown(interstitial);
				}
			}
		};

	}

	private void initRewardedVideo() {
		// Must come before any loadRewardedVideo call, which addRewardedVideo and the watcher
		// make.
		MoPub.initializeRewardedVideo(activity);

		innerRewardedVideoListener = new MoPubRewardedVideoListener() {

			@Override
			public void onRewardedVideoLoadSuccess(String adUnitId) {
				Log.i(TAG, "onRewardedVideoLoadSuccess" + adUnitId);
				if (rewardedVideoListener != null) {
					rewardedVideoListener.onRewardedVideoLoadSuccess(adUnitId);
				}
			}

			@Override
			public void onRewardedVideoLoadFailure(String adUnitId,
					MoPubErrorCode errorCode) {
				Log.e(TAG,
						"onRewardedVideoLoadFailure " + adUnitId + " "
								+ errorCode.toString());
				if (rewardedVideoListener != null) {
					rewardedVideoListener.onRewardedVideoLoadFailure(adUnitId,
							errorCode);
				}
				// Retries immediately on failure, on top of the watcher's periodic retry.
				MoPub.loadRewardedVideo(adUnitId);
			}

			@Override
			public void onRewardedVideoStarted(String adUnitId) {
				Log.i(TAG, "onRewardedVideoStarted" + adUnitId);
				if (rewardedVideoListener != null) {
					rewardedVideoListener.onRewardedVideoStarted(adUnitId);
				}
			}

			@Override
			public void onRewardedVideoPlaybackError(String adUnitId,
					MoPubErrorCode errorCode) {
				Log.e(TAG,
						"onRewardedVideoPlaybackError " + adUnitId + " "
								+ errorCode.toString());
				if (rewardedVideoListener != null) {
					rewardedVideoListener.onRewardedVideoPlaybackError(
							adUnitId, errorCode);
				}
			}

			@Override
			public void onRewardedVideoClosed(String adUnitId) {
				Log.i(TAG, "onRewardedVideoClosed" + adUnitId);
				if (rewardedVideoListener != null) {
					rewardedVideoListener.onRewardedVideoClosed(adUnitId);
				}
				// Loads the next video as soon as one closes, so a unit is ready again without
				// waiting for the watcher.
				MoPub.loadRewardedVideo(adUnitId);
			}

			@Override
			public void onRewardedVideoCompleted(Set<String> adUnitIds,
					MoPubReward reward) {
				Log.e(TAG, "onRewardedVideoCompleted");
				if (rewardedVideoListener != null) {
					rewardedVideoListener.onRewardedVideoCompleted(adUnitIds,
							reward);
				}
			}
		};

		MoPub.setRewardedVideoListener(innerRewardedVideoListener);
	}

	public void addInterstitial(String mopubId) {
		MoPubInterstitial interstitial = new MoPubInterstitial(activity,
				mopubId);

		interstitial.setInterstitialAdListener(innerInterstitialAdListener);
		// Adding an id again replaces the stored ad; the earlier ad keeps its listener but is no
		// longer reloaded or shown.
		mopubInterstitials.put(mopubId, interstitial);
		interstitialsStatus.put(mopubId, false);
		interstitial.load();

		Log.i(TAG, "Interstitial added " + mopubId);
	}

	public void addRewardedVideo(String mopubId) {
		// A set, so a repeated id is stored once, yet each call still starts a load.
		mopubRewardedVideos.add(mopubId);
		MoPub.loadRewardedVideo(mopubId);
		Log.i(TAG, "RewardedVideo added " + mopubId);
	}

	public void showInterstitial(String mopubId) {
		// Throws NullPointerException for an id never passed to addInterstitial; the loaded flag
		// is not consulted.
		mopubInterstitials.get(mopubId).show();
	}

	public void showRewardedVideo(String mopubId) {
		MoPub.showRewardedVideo(mopubId);
	}

	// Reads the ad unit id from the library's private field
	public static String getID(MoPubInterstitial moPubInterstitial) {
		try {
			// getDeclaredField searches only MoPubInterstitial itself, not its superclasses.
			Field field = MoPubInterstitial.class.getDeclaredField("mAdUnitId");
			field.setAccessible(true);
			return (String) field.get(moPubInterstitial);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the field is missing or unreadable; callers then look up and store under a
		// null id.
		return null;
	}
}
