// Stand-in for the MoPub SDK's rewarded videos: a load succeeds unless the id is empty; callbacks come later,
// on the loading thread's looper.
package com.mopub.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPub {
	private static final Set<String> available = new HashSet<String>();
	private static MoPubRewardedVideoListener listener;

	/**
	 * The activity is ignored here and the stub only empties its set of loaded ids, while the
	 * MoPub SDK uses it to set up rewarded video.
	 */
	public static void initializeRewardedVideo(Activity activity) {
		available.clear();
	}

	public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
		listener = rewardedVideoListener;
	}

	public static boolean hasRewardedVideo(String adUnitId) {
		return available.contains(adUnitId);
	}

	public static void loadRewardedVideo(String adUnitId) {
		new Handler().postDelayed(() -> {
			if (adUnitId.isEmpty()) {
				listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
			} else {
				available.add(adUnitId);
				listener.onRewardedVideoLoadSuccess(adUnitId);
			}
		}, 100);
	}

	public static void showRewardedVideo(String adUnitId) {
		boolean shown = available.remove(adUnitId);
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (!shown) {
				listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
				return;
			}
			listener.onRewardedVideoStarted(adUnitId);
			listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
			listener.onRewardedVideoClosed(adUnitId);
		}, 100);
	}
}
