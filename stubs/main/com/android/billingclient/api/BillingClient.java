// Stand-in for the Google Play Billing Library's client, with no store: it answers later on the main looper,
// cancelled with no purchases, unless a test's own setPaidForTest(true) set it paid: then OK with one Purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {
	public interface BillingResponse {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	private static boolean paid;
	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		boolean answer = paid;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (answer) {
				listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase()));
			} else {
				listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
			}
		}, 100);
		return BillingResponse.OK;
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
			listener = purchasesUpdatedListener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
