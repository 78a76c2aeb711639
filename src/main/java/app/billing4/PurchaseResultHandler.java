/*
 * Handles the outcome of finishing one purchase for a BillingSession. On success, handleResult
 * records the purchase's first product id, saves the flag as true and tells the session listener
 * with code 0, the debug message and the purchase JSON. On success, handleConsumeResult only tells
 * the listener. Both methods log the response code and message whatever the outcome.
 */
package app.billing4;

import com.android.billingclient.api.Purchase;

import app.util.EditorUtils;

import app.billing.PayConfigHolder;

import app.billing.PayIdProvider;

import app.premium.ActionDispatcher;

import com.android.billingclient.api.BillingResult;

import app.status.StatusCallback;

import app.product.ProductSource;

public final class PurchaseResultHandler {
    public final BillingSession owner;
    public final Purchase purchase;

    public void handleResult(BillingResult billingResult) {
        BillingSession billingSession = this.owner;
        Purchase purchase = this.purchase;
        // On failure, nothing is recorded or reported; only the log line below is written.
        if (billingResult.getResponseCode() == 0) {
            ProductSource productSource = billingSession.productSource;
            if (productSource != null) {
                Object obj = purchase.getProducts().get(0);
                ((PayIdProvider) productSource).setPurchasedProductId((String) obj);
            }
            StatusCallback statusCallback = billingSession.statusCallback;
            if (statusCallback != null) {
                ((PayConfigHolder) statusCallback).saveFlag(true);
            }
            ActionDispatcher actionDispatcher = billingSession.listener;
            if (actionDispatcher != null) {
                actionDispatcher.notifyResult(0, billingResult.getDebugMessage(), purchase.getOriginalJson());
            }
        }
        // This line is logged for every outcome, so failed codes still appear under the billing
        // tag.
        EditorUtils.logError("billing", "\u786e\u8ba4\u4ea4\u6613\u4fe1\u606f : responseCode =  " + billingResult.getResponseCode() + "message : " + billingResult.getDebugMessage());
    }

    public void handleConsumeResult(BillingResult billingResult, String str) {
        BillingSession billingSession = this.owner;
        Purchase purchase = this.purchase;
        // A successful consume reports to the listener but leaves the product id and the saved
        // flag unchanged.
        if (billingResult.getResponseCode() == 0) {
            StatusCallback statusCallback = billingSession.statusCallback;
            ActionDispatcher actionDispatcher = billingSession.listener;
            if (actionDispatcher != null) {
                actionDispatcher.notifyResult(0, billingResult.getDebugMessage(), purchase.getOriginalJson());
            }
        }
        EditorUtils.logError("billing", "\u6d88\u8017\u5185\u8d2d\u5546\u54c1 : responseCode =  " + billingResult.getResponseCode() + "message : " + billingResult.getDebugMessage());
    }

    public PurchaseResultHandler(BillingSession billingSession, Purchase purchase, int i) {
        this.owner = billingSession;
        this.purchase = purchase;
    }
}
