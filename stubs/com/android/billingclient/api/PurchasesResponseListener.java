// Stand-in for Google Play Billing (the Play Store is not reachable here): the members of the
// billing library that the app calls. The store answers unpaid: nothing is owned and a purchase
// flow ends as cancelled, unless a test itself calls StandInPlayStore to own or buy a product.
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
