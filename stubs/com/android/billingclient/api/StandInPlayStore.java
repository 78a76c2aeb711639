// Stand-in for Google Play Billing (the Play Store is not reachable here): the store itself.
// It starts with an empty catalogue and nothing owned, and a purchase flow ends as cancelled by
// the user. Only a test's own calls change that: addProduct puts a product on sale, own makes a
// product owned, and buyNextFlow lets the next purchase flow complete.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All clients share the static catalogue, product types, owned purchases and the buy flag, so what
 * one test sets stays for the next until reset is called.
 */
public final class StandInPlayStore {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Queries answer on the store's own thread, as the library's do, so a caller may wait. */
    private static final ExecutorService QUERIES = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stand-in-play-store");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, String> catalogue = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, String> productTypes = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean buyNextFlow;
    private static int orderCount;

    private StandInPlayStore() {
    }

    /** Puts a product on sale; productDetailsJson is the store's JSON for ProductDetails. */
    public static void addProduct(String productDetailsJson) throws JSONException {
        JSONObject json = new JSONObject(productDetailsJson);
        catalogue.put(json.getString("productId"), productDetailsJson);
        productTypes.put(json.getString("productId"), json.getString("type"));
    }

    /** Makes the product owned, as a purchase made earlier on this account. */
    public static Purchase own(String productId, String productType) {
        Purchase purchase = newPurchase(productId);
        productTypes.put(productId, productType);
        owned.add(purchase);
        return purchase;
    }

    /** Lets the next purchase flow end bought instead of cancelled. */
    public static void buyNextFlow(boolean buy) {
        buyNextFlow = buy;
    }

    /** Back to the empty store: nothing on sale, nothing owned. */
    public static void reset() {
        catalogue.clear();
        productTypes.clear();
        owned.clear();
        buyNextFlow = false;
    }

    private static synchronized Purchase newPurchase(String productId) {
        orderCount++;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.0000-0000-0000-" + orderCount);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", "stand-in-token-" + orderCount);
            json.put("acknowledged", false);
            json.put("autoRenewing", true);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    static final class Client extends BillingClient {
        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private volatile boolean ready;

        Client(PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // The connection always succeeds at once with OK, unlike the library, which can answer
            // with codes such as BILLING_UNAVAILABLE.
            ready = true;
            MAIN.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            if (!ready) {
                QUERIES.execute(() -> listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>()));
                return;
            }
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                String json = catalogue.get(product.getProductId());
                if (json != null && product.getProductType().equals(productTypes.get(product.getProductId()))) {
                    try {
                        found.add(new ProductDetails(json));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            QUERIES.execute(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            if (!ready) {
                QUERIES.execute(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>()));
                return;
            }
            List<Purchase> found = new ArrayList<>();
            synchronized (owned) {
                for (Purchase purchase : owned) {
                    if (params.getProductType().equals(productTypes.get(purchase.getProducts().get(0)))) {
                        found.add(purchase);
                    }
                }
            }
            QUERIES.execute(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) {
                return refuse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."));
            }
            ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
            if (!catalogue.containsKey(details.getProductId())) {
                return refuse(result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase."));
            }
            // The activity is ignored and no purchase screen is shown. An in-app product already
            // owned and not consumed is sold again as a second purchase, where the library answers
            // ITEM_ALREADY_OWNED.
            if (buyNextFlow) {
                buyNextFlow = false;
                Purchase purchase = own(details.getProductId(), details.getProductType());
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchase);
                MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
            } else {
                MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            }
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // Unlike the library, this does not check ready, and it never marks the purchase
            // acknowledged, so a later queryPurchasesAsync still reports isAcknowledged false.
            boolean known = find(params.getPurchaseToken()) != null;
            MAIN.post(() -> listener.onAcknowledgePurchaseResponse(known
                    ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.")));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            // Unlike the library, which answers SERVICE_DISCONNECTED when not connected, this does
            // not check ready.
            Purchase purchase = find(params.getPurchaseToken());
            if (purchase != null) {
                owned.remove(purchase);
            }
            MAIN.post(() -> listener.onConsumeResponse(purchase != null
                    ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."), params.getPurchaseToken()));
        }

        /** A refused flow is also reported to the purchases-updated listener, as the library does. */
        private BillingResult refuse(BillingResult refusal) {
            MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(refusal, null));
            return refusal;
        }

        private Purchase find(String token) {
            synchronized (owned) {
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseToken().equals(token)) {
                        return purchase;
                    }
                }
            }
            return null;
        }
    }
}
