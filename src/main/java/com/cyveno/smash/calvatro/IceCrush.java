/*
 * Activity that wires the game to ads and billing. onCreate builds the IceCrushDelegate, starts a
 * CalvatroMoPub, registers two interstitial and two rewarded video ids with it, and then builds a
 * BillingClient whose listener answers the delegate. The show methods map a tag to an ad unit id
 * by its index. dealConsumption starts a purchase and keeps the product in buyingProduct so the
 * later billing answer can name it. The game event methods only log their arguments under TAG.
 */
package com.cyveno.smash.calvatro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.calvatro.mopub.CalvatroMoPub;
import com.cyveno.smash.IceCrushDelegate;

import java.util.List;

/**
 * Starts the app, and serves what the game asks through IceCrushDelegate: ads, purchases and game
 * events.
 */
public class IceCrush extends Activity {
	/**
	 * IceCrushTest reads the game event lines by this tag.
	 */
	public static final String TAG = "IceCrush";
	// Placeholders: the product's own ad unit ids and SKU prefix are not in this code.
	private static final String[] INTERSTITIAL_IDS = { "interstitial-0", "interstitial-1" };
	private static final String[] REWARDED_VIDEO_IDS = { "rewarded-video-0", "rewarded-video-1" };
	private static final String SKU_PREFIX = "product_";

	private IceCrushDelegate delegate;
	private CalvatroMoPub calvatroMoPub;
	private BillingClient billingClient;
	/**
	 * Holds the product of the latest dealConsumption call; the billing answer reports whatever
	 * this holds when it arrives, so one purchase at a time keeps product and answer matched.
	 */
	private int buyingProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built first because the billing listener set up below passes its answers to this
		// delegate.
		delegate = new IceCrushDelegate(this);

		calvatroMoPub = CalvatroMoPub.getNewInstance(this);
		// init runs before any ad is added, the same order CalvatroMoPubTest's start helper uses.
		calvatroMoPub.init();
		for (String id : INTERSTITIAL_IDS) {
			calvatroMoPub.addInterstitial(id);
		}
		for (String id : REWARDED_VIDEO_IDS) {
			calvatroMoPub.addRewardedVideo(id);
		}

		billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
				// Only BillingResponse.OK counts as paid; any other code, such as USER_CANCELED,
				// gives false, and the purchase list is not read.
				delegate.returnConsumption(buyingProduct,
						responseCode == BillingClient.BillingResponse.OK);
			}
		}).build();
	}

	public void showInterstitialById(int tag) {
		// tag is an index into the array, so only 0 and 1 are valid; any other value throws
		// ArrayIndexOutOfBoundsException.
		calvatroMoPub.showInterstitial(INTERSTITIAL_IDS[tag]);
	}

	public void showAdsById(int tag) {
		calvatroMoPub.showRewardedVideo(REWARDED_VIDEO_IDS[tag]);
	}

	public void dealConsumption(int product) {
		// Stored before the flow starts, because the listener reads it when the answer comes back.
		buyingProduct = product;
		// The SKU is the prefix plus the number, so product 7 asks for "product_7".
		billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
				.setSku(SKU_PREFIX + product).setType(BillingClient.SkuType.INAPP).build());
	}

	public void cancelBuy(int product) {
		Log.i(TAG, "cancelBuy " + product);
	}

	public void startLevel(int value) {
		Log.i(TAG, "startLevel " + value);
	}

	public void finishLevel(int value, boolean increase) {
		Log.i(TAG, "finishLevel " + value + " " + increase);
	}

	public void useItemWithID(int pid, int count) {
		Log.i(TAG, "useItemWithID " + pid + " " + count);
	}

	public void buyItemWithID(int pid, int count) {
		Log.i(TAG, "buyItemWithID " + pid + " " + count);
	}

	public void sonwLevelUp(int levelChange, int currLevel) {
		Log.i(TAG, "sonwLevelUp " + levelChange + " " + currLevel);
	}

	public void pauseGame() {
		Log.i(TAG, "pauseGame");
	}

	public void trackEventByIdAndValue(int tag, float price) {
		Log.i(TAG, "trackEventByIdAndValue " + tag + " " + price);
	}
}
