package app.billing2;

/** Told when a purchase query has had its time to answer (BillingManager.queryPurchasesAsync). */
public interface SkuQueryListener {
    void onSkuQueryFinished();
}
