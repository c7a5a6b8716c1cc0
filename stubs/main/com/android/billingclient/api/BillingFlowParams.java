// Stand-in for the Google Play Billing Library's purchase request and its builder.
package com.android.billingclient.api;

public class BillingFlowParams {
	public static BillingFlowParams newBuilder() {
		return new BillingFlowParams();
	}

	public BillingFlowParams setSku(String sku) {
		return this;
	}

	public BillingFlowParams setType(String type) {
		return this;
	}

	public BillingFlowParams build() {
		return this;
	}
}
