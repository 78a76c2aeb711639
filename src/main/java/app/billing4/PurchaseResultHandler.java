package app.billing4;

import com.android.billingclient.api.Purchase;

import app.util.EditorUtils;

import app.billing.PayConfigHolder;

import app.billing.PayIdProvider;

import app.premium.ActionDispatcher;

import store.BillingResponse;

import status.StatusCallback;

import product.ProductSource;

public final class PurchaseResultHandler {
    public final BillingSession owner;
    public final Purchase purchase;

    public void handleResult(BillingResponse billingResult) {
        BillingSession billingSession = this.owner;
        Purchase purchase = this.purchase;
        if (billingResult.responseCode == 0) {
            ProductSource productSource = billingSession.productSource;
            if (productSource != null) {
                Object obj = purchase.b().get(0);
                ((PayIdProvider) productSource).setPurchasedProductId((String) obj);
            }
            StatusCallback statusCallback = billingSession.statusCallback;
            if (statusCallback != null) {
                ((PayConfigHolder) statusCallback).setPurchased(true);
            }
            ActionDispatcher actionDispatcher = billingSession.actionDispatcher;
            if (actionDispatcher != null) {
                actionDispatcher.dispatch(0, billingResult.debugMessage, purchase.a);
            }
        }
        EditorUtils.logError("billing", "\u786e\u8ba4\u4ea4\u6613\u4fe1\u606f : responseCode =  " + billingResult.responseCode + "message : " + billingResult.debugMessage);
    }

    public void handleConsumeResult(BillingResponse billingResult, String str) {
        BillingSession billingSession = this.owner;
        Purchase purchase = this.purchase;
        if (billingResult.responseCode == 0) {
            StatusCallback statusCallback = billingSession.statusCallback;
            ActionDispatcher actionDispatcher = billingSession.actionDispatcher;
            if (actionDispatcher != null) {
                actionDispatcher.dispatch(0, billingResult.debugMessage, purchase.a);
            }
        }
        EditorUtils.logError("billing", "\u6d88\u8017\u5185\u8d2d\u5546\u54c1 : responseCode =  " + billingResult.responseCode + "message : " + billingResult.debugMessage);
    }

    public PurchaseResultHandler(BillingSession billingSession, Purchase purchase, int i) {
        this.owner = billingSession;
        this.purchase = purchase;
    }
}
