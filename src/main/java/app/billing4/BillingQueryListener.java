/*
 * Merges Google Play Billing query answers into one BillingSession's shared lists. Each instance
 * serves one query, and its kind picks subscription or in-app handling. Instances given the same
 * counter cooperate: the first answer to arrive clears the old list and the second marks the
 * session finished. Once both purchase answers are in, the first stored purchase decides the flag
 * saved through the status callback and the purchased product id, and the flag is saved as false
 * when nothing was stored. Product-detail answers refill the session's detail list and log each
 * product.
 */
package app.billing4;

import app.util3.PurchaseConfig;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.google.gson.Gson;

import kotlin.jvm.internal.Ref;

import app.util.EditorUtils;

import app.billing.PayConfigHolder;

import app.billing.PayIdProvider;

import kotlin.Pair;

import app.product.ProductSource;

import app.status.StatusCallback;

import java.util.Iterator;
import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;

public final class BillingQueryListener implements PurchasesResponseListener, ProductDetailsResponseListener {
    // Subscription handling for 0 (purchases) and 2 (product details), in-app handling otherwise.
    public final int kind;
    // Counts the answered queries; shared between the subscription and the in-app listener.
    public final Ref.IntRef proceed;
    /**
     * The session whose purchases, productDetails, callbacks and queryFinished this listener
     * writes.
     */
    public final BillingSession owner;

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        // A non-OK answer returns without touching the counter or the list, so a failed query
        // never clears details that are already stored.
        switch (this.kind) {
            case 2:
                Ref.IntRef intRef = this.proceed;
                BillingSession billingSession = this.owner;
                if (billingResult.getResponseCode() == 0) {
                    // The counter's first increment clears details left from an earlier query, and
                    // later answers on the same counter append. Subscription and in-app details
                    // therefore end up in one list, each paired with its product type.
                    if (++intRef.element == 1) {
                        billingSession.productDetails.clear();
                    }
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ProductDetails details = (ProductDetails) it.next();
                        billingSession.productDetails.add(new Pair(details.getProductType(), details));
                        // Only the first offer is logged: its pricing phases as JSON, or null when
                        // the product has no offer list.
                        List offers = details.getSubscriptionOfferDetails();
                        ProductDetails.SubscriptionOfferDetails offer;
                        ProductDetails.PricingPhases pricing;
                        if (offers != null && (offer = (ProductDetails.SubscriptionOfferDetails) offers.get(0)) != null) {
                            pricing = offer.getPricingPhases();
                        } else {
                            pricing = null;
                        }
                        EditorUtils.logError("billing", "\u5546\u54c1 Subs id:" + details.getProductId() + "\n:" + new Gson().toJson(pricing));
                    }
                    // Connected and the subscription products are known: the banners may offer them.
                    if (!list.isEmpty()) {
                        // This branch only ever sets the value to true, so an empty answer leaves
                        // any earlier value in place.
                        PurchaseConfig.subscriptionEnabled = true;
                    }
                    return;
                }
                return;
            default:
                Ref.IntRef intRef2 = this.proceed;
                BillingSession billingSession2 = this.owner;
                if (billingResult.getResponseCode() == 0) {
                    // The counting rule matches the subscription branch: the first answer clears
                    // the list and later answers append.
                    if (++intRef2.element == 1) {
                        billingSession2.productDetails.clear();
                    }
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        ProductDetails details2 = (ProductDetails) it2.next();
                        billingSession2.productDetails.add(new Pair(details2.getProductType(), details2));
                        // The one-time offer is turned into its string form first, so the log
                        // holds that string encoded as JSON text.
                        EditorUtils.logError("billing", "\u5546\u54c1 InApp id:" + details2.getProductId() + "\n: " + new Gson().toJson(String.valueOf(details2.getOneTimePurchaseOfferDetails())));
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        int i = this.kind;
        Purchase purchase = null;
        switch (i) {
            case 0:
                Ref.IntRef intRef = this.proceed;
                BillingSession billingSession = this.owner;
                // A failed purchase query is not counted, so the counter stays below 2 and the
                // other answer can never mark the session finished.
                if (billingResult.getResponseCode() == 0) {
                    // Example: subscriptions answer first, the counter goes from 0 to 1 and the
                    // old purchase list is cleared. The in-app answer then takes it to 2 and only
                    // appends.
                    if (++intRef.element == 1) {
                        billingSession.purchases.clear();
                    }
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Purchase purchase2 = (Purchase) it.next();
                        List<Purchase> list2 = billingSession.purchases;
                        list2.add(purchase2);
                        // Every subscription purchase is stored and also passed to
                        // handleSubsPurchase.
                        billingSession.handleSubsPurchase(purchase2);
                        EditorUtils.logError("billing", "\u5df2\u8d2d\u4e70-\u8ba2\u9605 :" + new Gson().toJson(purchase2));
                    }
                    // This is true only when the count is exactly 2. A third answer on the same
                    // counter sets it back to false and neither clears the list nor re-evaluates
                    // it.
                    billingSession.queryFinished = intRef.element == 2;
                    if (billingSession.queryFinished) {
                        if (!billingSession.purchases.isEmpty()) {
                            // Only the first stored purchase is examined, whichever query put it
                            // there, and only its first product id is recorded.
                            purchase = billingSession.purchases.get(0);
                        }
                        if (purchase == null) {
                            StatusCallback statusCallback = billingSession.statusCallback;
                            if (statusCallback != null) {
                                ((PayConfigHolder) statusCallback).saveFlag(false);
                            }
                        } else {
                            ProductSource productSource = billingSession.productSource;
                            if (productSource != null) {
                                Object obj = purchase.getProducts().get(0);
                                ((PayIdProvider) productSource).setPurchasedProductId((String) obj);
                            }
                            StatusCallback statusCallback2 = billingSession.statusCallback;
                            if (statusCallback2 != null) {
                                ((PayConfigHolder) statusCallback2).saveFlag(true);
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                Ref.IntRef intRef2 = this.proceed;
                BillingSession billingSession2 = this.owner;
                if (billingResult.getResponseCode() == 0) {
                    if (++intRef2.element == 1) {
                        billingSession2.purchases.clear();
                    }
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        Purchase purchase3 = (Purchase) it2.next();
                        ProductSource productSource2 = billingSession2.productSource;
                        boolean z2 = false;
                        if (productSource2 != null) {
                            Object obj2 = purchase3.getProducts().get(0);
                            // Without a product source, every purchase counts as not matching and
                            // goes to handleInAppPurchase.
                            z2 = ((PayIdProvider) productSource2).isInAppId((String) obj2);
                        }
                        // Matching purchases save the flag as true at once and are kept in the
                        // list. Others are handed to handleInAppPurchase and are not stored, so
                        // they cannot decide the final flag.
                        if (z2) {
                            StatusCallback statusCallback3 = billingSession2.statusCallback;
                            if (statusCallback3 != null) {
                                ((PayConfigHolder) statusCallback3).saveFlag(true);
                            }
                            List<Purchase> list3 = billingSession2.purchases;
                            list3.add(purchase3);
                        } else {
                            billingSession2.handleInAppPurchase(purchase3);
                        }
                        EditorUtils.logError("billing", "\u5df2\u8d2d\u4e70-\u5185\u8d2d :" + new Gson().toJson(purchase3));
                    }
                    // The completion rule matches the subscription branch; when this answer
                    // arrives second, it makes the final decision below.
                    billingSession2.queryFinished = intRef2.element == 2;
                    if (billingSession2.queryFinished) {
                        if (!billingSession2.purchases.isEmpty()) {
                            purchase = billingSession2.purchases.get(0);
                        }
                        // When neither query stored a purchase, the flag is saved as false.
                        if (purchase == null) {
                            StatusCallback statusCallback4 = billingSession2.statusCallback;
                            if (statusCallback4 != null) {
                                ((PayConfigHolder) statusCallback4).saveFlag(false);
                                return;
                            }
                            return;
                        }
                        ProductSource productSource3 = billingSession2.productSource;
                        if (productSource3 != null) {
                            Object obj3 = purchase.getProducts().get(0);
                            ((PayIdProvider) productSource3).setPurchasedProductId((String) obj3);
                        }
                        StatusCallback statusCallback5 = billingSession2.statusCallback;
                        if (statusCallback5 != null) {
                            ((PayConfigHolder) statusCallback5).saveFlag(true);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public BillingQueryListener(Ref.IntRef intRef, BillingSession billingSession, int i) {
        this.kind = i;
        this.proceed = intRef;
        this.owner = billingSession;
    }
}
