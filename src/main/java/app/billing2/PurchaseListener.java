/*
 * Receives a billing-library purchase on success, or an error signal that carries no details.
 */
package app.billing2;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onPurchase(Purchase purchase);

    void onError();
}
