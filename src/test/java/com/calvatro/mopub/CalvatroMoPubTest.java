/*
 * Robolectric tests of CalvatroMoPub against the MoPub stubs. Each test starts an instance on a
 * new activity and adds ad unit ids. Recording proxies replace the instance's two listeners, and
 * the test lets the main looper run so the stubs' delayed callbacks arrive. The tests check three
 * things: load callbacks reach the listeners only once those are set, failed loads are requested
 * again, and the watcher, with its period cut to 50 ms, loads the ads again.
 */
package com.calvatro.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalvatroMoPubTest {
	/**
	 * JUnit builds a new test object for each test, so each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	private CalvatroMoPub start() {
		CalvatroMoPub ads = CalvatroMoPub.getNewInstance(Robolectric.buildActivity(Activity.class).setup().get());
		ads.init();
		return ads;
	}

	private void listen(CalvatroMoPub ads) {
		// Assigning the fields directly means only callbacks that run after this point reach the
		// recorders.
		ads.interstitialAdListener = record(MoPubInterstitial.InterstitialAdListener.class);
		ads.rewardedVideoListener = record(MoPubRewardedVideoListener.class);
	}

	// A listener that records each callback's name with its ad unit id.
	private <T> T record(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			// Interstitial callbacks pass the MoPubInterstitial, which is turned back into its id;
			// rewarded ones pass the id string itself, so a load of "i2" records
			// "onInterstitialLoaded i2".
			Object ad = args[0];
			calls.add(method.getName() + " " + (ad instanceof MoPubInterstitial ? CalvatroMoPub.getID((MoPubInterstitial) ad) : ad));
			return null;
		}));
	}

	private void idle() {
		// 100 ms matches the stubs' postDelayed delay, so one call runs one round of their pending
		// callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void loadsReachListenersOnlyWhenSetAndGetIdGivesTheAddedId() {
		CalvatroMoPub ads = start();
		ads.addInterstitial("i");
		ads.addRewardedVideo("r");
		idle();
		// The callbacks of these first loads went to the listeners in place before listen, which
		// is why calls below holds only the i2 and r2 entries.
		assertTrue(MoPub.hasRewardedVideo("r"));

		listen(ads);
		ads.addInterstitial("i2");
		ads.addRewardedVideo("r2");
		idle();
		assertEquals(Arrays.asList("onInterstitialLoaded i2", "onRewardedVideoLoadSuccess r2"), calls);
	}

	@Test
	public void failedAdsAreRequestedAgain() {
		CalvatroMoPub ads = start();
		listen(ads);
		// The stubs fail any empty id with NO_FILL.
		ads.addInterstitial("");
		ads.addRewardedVideo("");
		idle();
		// The first idle runs the first failures; the second runs the failures of the requests
		// made again after them, so each failure appears twice.
		idle();
		assertEquals(Arrays.asList("onInterstitialFailed ", "onRewardedVideoLoadFailure ", "onInterstitialFailed ", "onRewardedVideoLoadFailure "), calls);
	}

	@Test
	public void watcherReloadsWhatIsNotLoaded() throws InterruptedException {
		// The field is static, so the finally block puts back 30000 for the tests that follow.
		CalvatroMoPub.WATCHER_TIME_SPAN = 50;
		try {
			CalvatroMoPub ads = start();
			listen(ads);
			ads.addInterstitial("i");
			ads.addRewardedVideo("r");
			// 500 ms of real time spans ten 50 ms watcher periods.
			Thread.sleep(500);
		} finally {
			CalvatroMoPub.WATCHER_TIME_SPAN = 30000;
		}
		idle();
		// At least two: the load from addInterstitial plus at least one more from the watcher.
		assertTrue(Collections.frequency(calls, "onInterstitialLoaded i") >= 2);
		assertTrue(Collections.frequency(calls, "onRewardedVideoLoadSuccess r") >= 2);
	}
}
