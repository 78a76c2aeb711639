package app.billing4;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.BillingManager;
import app.billing.PayIdProvider;
import app.premium.ActionDispatcher;
import app.product.ProductSource;
import app.status.StatusCallback;
import app.util.EditorUtils;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

/**
 * One connection to Play Billing: it keeps the product details and the owned purchases, stores
 * the VIP state through statusCallback after each purchase query, and finishes new purchases
 * (subscriptions are acknowledged, other in-app items consumed).
 */
public final class BillingSession implements PurchasesUpdatedListener, BillingClientStateListener {
    public final Context context;
    public final BillingClient billingClient;
    /** Owned purchases from the last query. */
    public final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());
    /** Product details known so far, each with its product type. */
    public final List<Pair<String, ProductDetails>> productDetails = Collections.synchronizedList(new ArrayList<>());
    /** True once both purchase queries (subscriptions and in-app) of a refresh have answered. */
    public volatile boolean queryFinished;
    public StatusCallback statusCallback;
    public ProductSource productSource;
    /** The caller of the purchase flow in progress, told the flow's result. */
    public ActionDispatcher listener;
    public ProductDetails selectedProduct;

    public BillingSession(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.billingClient = BillingClient.newBuilder(this.context).setListener(this).enablePendingPurchases().build();
    }

    public void connect() {
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        EditorUtils.logError("billing", "setup: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ConnectionState.connected = true;
            queryProductDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        EditorUtils.logError("billing", "service disconnected");
        ConnectionState.connected = false;
    }

    /** Asks for the details of every product id the app sells, subscriptions and in-app. */
    public void queryProductDetails() {
        List<QueryProductDetailsParams.Product> subs = new ArrayList<>();
        List<QueryProductDetailsParams.Product> inApp = new ArrayList<>();
        for (String id : BillingManager.getInstance().skus) {
            boolean isInApp = productSource instanceof PayIdProvider && ((PayIdProvider) productSource).isInAppId(id);
            (isInApp ? inApp : subs).add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                    .build());
        }
        Ref.IntRef answered = new Ref.IntRef();
        if (!subs.isEmpty()) {
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(subs).build(),
                    new BillingQueryListener(answered, this, 2));
        }
        if (!inApp.isEmpty()) {
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(inApp).build(),
                    new BillingQueryListener(answered, this, 3));
        }
    }

    /** Asks for the owned subscriptions and in-app items; the listeners store the VIP state. */
    public void queryPurchases() {
        Ref.IntRef answered = new Ref.IntRef();
        queryFinished = false;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new BillingQueryListener(answered, this, 0));
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new BillingQueryListener(answered, this, 1));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        EditorUtils.logError("billing", "purchases updated: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            if (listener != null) {
                listener.notifyResult(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
            }
            return;
        }
        // Subscriptions and the one-time VIP items alike are kept and acknowledged.
        for (Purchase purchase : list) {
            handleSubsPurchase(purchase);
        }
    }

    /** Acknowledges a new purchase; the result handler then stores the VIP state. */
    public void handleSubsPurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {
            return;
        }
        PurchaseResultHandler handler = new PurchaseResultHandler(this, purchase, 0);
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                handler::handleResult);
    }

    /** Consumes an in-app item that is not a VIP product. */
    public void handleInAppPurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        PurchaseResultHandler handler = new PurchaseResultHandler(this, purchase, 1);
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                handler::handleConsumeResult);
    }
}
