/*
 * Robolectric tests that start IceCrush as the manifest's launch activity and drive it through
 * IceCrushDelegate. They check the results in the CalvatroMoPub and IceCrush log lines and in
 * ShadowIceCrushDelegate.answers. The ad and billing stubs answer 100 ms later on the main looper,
 * so the tests idle it before they assert, and the count of idle calls decides which callbacks
 * have run.
 */
package com.cyveno.smash.calvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.calvatro.mopub.CalvatroMoPub;
import com.cyveno.smash.IceCrushDelegate;
import com.cyveno.smash.ShadowIceCrushDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class IceCrushTest {
	private IceCrush activity;
	private IceCrushDelegate delegate;

	@Before
	public void start() {
		// The list is static and outlives each test, so it is emptied before the activity starts.
		ShadowIceCrushDelegate.answers.clear();
		activity = Robolectric.buildActivity(IceCrush.class).setup().get();
		delegate = (IceCrushDelegate) IceCrushDelegate.rtnActivity();
	}

	private static List<String> logs(String tag) {
		// Returns the messages of one tag in the order they were logged.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void startFromTheManifestBindsTheDelegateAndLoadsTheAds() {
		// Checks that the manifest's launcher intent points at IceCrush.
		assertEquals(IceCrush.class.getName(), activity.getPackageManager()
				.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
		idle();
		// CalvatroMoPub logs each callback name with the id joined straight on, here the four ids
		// IceCrush registers.
		assertTrue(logs(CalvatroMoPub.TAG).containsAll(Arrays.asList("onInterstitialLoadedinterstitial-0",
				"onInterstitialLoadedinterstitial-1", "onRewardedVideoLoadSuccessrewarded-video-0",
				"onRewardedVideoLoadSuccessrewarded-video-1")));
	}

	@Test
	public void playInterstitialShowsThatTagsAdAndLoadsItAgain() {
		// Lets interstitial-1 finish loading first; the stub's show returns false for an ad that
		// is not ready.
		idle();
		delegate.playInterstitial(1);
		idle();
		// One idle runs the show and dismiss callbacks and the next runs the load that follows the
		// dismissal, which gives the second onInterstitialLoaded counted below.
		idle();
		List<String> logs = logs(CalvatroMoPub.TAG);
		assertTrue(logs.containsAll(Arrays.asList("onInterstitialShowninterstitial-1",
				"onInterstitialDismissedinterstitial-1")));
		assertEquals(2, Collections.frequency(logs, "onInterstitialLoadedinterstitial-1"));
	}

	@Test
	public void playRewardVideoErrsBeforeItLoadsThenCompletesAndLoadsAnother() {
		// Called before any idle, so rewarded-video-0 has not loaded yet and the stub answers with
		// VIDEO_NOT_AVAILABLE.
		delegate.playRewardVideo(0);
		idle();
		assertTrue(logs(CalvatroMoPub.TAG).contains("onRewardedVideoPlaybackError rewarded-video-0 VIDEO_NOT_AVAILABLE"));
		// The idle above also ran the first load, so this time the video plays.
		delegate.playRewardVideo(0);
		idle();
		idle();
		List<String> logs = logs(CalvatroMoPub.TAG);
		assertTrue(logs.containsAll(Arrays.asList("onRewardedVideoStartedrewarded-video-0",
				"onRewardedVideoCompleted", "onRewardedVideoClosedrewarded-video-0")));
		// Two loads: the one at start and the one after the video closed.
		assertEquals(2, Collections.frequency(logs, "onRewardedVideoLoadSuccessrewarded-video-0"));
	}

	@Test
	public void dealConsumptionAnswersTheEngineWhetherItWasPaid() {
		// paid is still false, so the stub answers USER_CANCELED and the shadow records "7 false".
		delegate.dealConsumption(7);
		idle();
		// The stub reads the flag when the flow launches, so it is set before the call and reset
		// in finally because it is static.
		BillingClient.setPaidForTest(true);
		try {
			delegate.dealConsumption(8);
			idle();
		} finally {
			BillingClient.setPaidForTest(false);
		}
		assertEquals(Arrays.asList("7 false", "8 true"), ShadowIceCrushDelegate.answers);
	}

	@Test
	public void gameEventsReachTheLogWithTheirValues() {
		delegate.cancelBuy(3);
		delegate.startLevel(4);
		delegate.finishLevel(4, true);
		delegate.useItemWithID(5, 2);
		delegate.buyItemWithID(6, 1);
		// onRecover logs nothing under IceCrush.TAG, since the expected list below has no line for
		// it.
		delegate.onRecover();
		delegate.sonwLevelUp(1, 5);
		delegate.pauseGame();
		delegate.trackEventByIdAndValue(9, 0.99f);
		// String concatenation prints 0.99f as "0.99".
		assertEquals(Arrays.asList("cancelBuy 3", "startLevel 4", "finishLevel 4 true", "useItemWithID 5 2",
				"buyItemWithID 6 1", "sonwLevelUp 1 5", "pauseGame", "trackEventByIdAndValue 9 0.99"),
				logs(IceCrush.TAG));
	}
}
