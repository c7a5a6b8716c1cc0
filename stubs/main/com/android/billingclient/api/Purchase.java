// Stand-in for the Google Play Billing Library's record of a purchase.
package com.android.billingclient.api;

public class Purchase {
}
