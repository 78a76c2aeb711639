/*
 * Holds one shared billing manager that keeps a list of product ids and drives a billing session
 * for purchase checks and the purchase flow. The constructor fills the id list from fixed ids plus
 * up to three from stored config. It then creates and connects the session in
 * BillingRegistry.billing and attaches PayConfigHolder as its status callback and PayIdProvider as
 * its product source. Every public method reads BillingRegistry.billing again on each call, and
 * does nothing or reports no purchase when it is null. getLatestPurchase and launchPurchaseFlow
 * sleep the calling thread while polling for asynchronous answers, so checkPurchases runs the
 * former on a new thread.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ConfigResponse;

import app.billing2.DownloadListener;
import app.billing2.PurchaseListener;
import app.billing2.SkuQueryListener;
import app.billing3.BillingRegistry;
import app.material.update.ConfigUtil;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import billing.model.Product;
import app.premium.ActionDispatcher;
import app.export2.UserPrefs;
import app.billing4.BillingSession;
import app.billing4.MultiCallback;
import app.billing4.ProductDetailsListener;
import app.util3.UuidProvider;

public class BillingManager {
    /**
     * Created lazily by getInstance; the first call runs the constructor and with it the session
     * connection.
     */
    public static BillingManager instance;
    /**
     * Product ids: the fixed ids from the constructor followed by any config ids not already
     * present.
     */
    public ArrayList<String> skus = new ArrayList<>();
    public boolean ready = true;
    /** Whether the last purchase flow started with a free-trial offer (a first phase priced 0). */
    public boolean isFreeTrial;

    public BillingManager() {
        VideoEditorApplication videoEditorApplication = VideoEditorApplication.getInstance();
        // The fixed ids are added first, so a config id equal to one of them is skipped by
        // addConfigSkus.
        List<String> list = Arrays.asList("mobirecorder.month.3", "mobirecorder.year.3", "mobirecorder.month1.3", "mobirecorder.year1.3", "mobirecorder.week1.3", "mobirecorder.month2.3", "mobirecorder.year2.3", "mobirecorder.week2.3", "mobirecorder.month3.3", "mobirecorder.year3.3", "mobirecorder.week3.3", "mobirecorder.month4.3", "mobirecorder.year4.3", "mobirecorder.week4.3", "mobirecorder.month5.3", "mobirecorder.year5.3", "mobirecorder.week5.3", "mobirecorder.month6.3", "mobirecorder.year6.3", "mobirecorder.week6.3", "mobirecorder.year7.3", "mobirecorder.month7.3");
        if (this.skus == null) {
            this.skus = new ArrayList<>();
        }
        this.skus.addAll(list);
        BillingManager.addConfigSkus(videoEditorApplication, this.skus);
        VideoEditorApplication videoEditorApplication2 = VideoEditorApplication.getInstance();
        VideoEditorApplication.getInstance();
        UuidProvider.getDeviceUuid();
        // The flag is cleared before the new session is created and connected.
        BillingRegistry.enabled = false;
        (BillingRegistry.billing = new BillingSession(videoEditorApplication2)).connect();
        // Double-checked creation of the PayConfigHolder singleton, locking on its companion
        // object, so concurrent constructors share one holder.
        PayConfigHolder.Companion companion = PayConfigHolder.Companion;
        PayConfigHolder payConfigHolder = PayConfigHolder.instance;
        if (payConfigHolder == null) {
            synchronized (companion) {
                payConfigHolder = PayConfigHolder.instance;
                if (payConfigHolder == null) {
                    payConfigHolder = new PayConfigHolder();
                    PayConfigHolder.instance = payConfigHolder;
                }
            }
        }
        BillingSession billingSession = BillingRegistry.billing;
        if (billingSession != null) {
            // The holder receives the session's status callbacks.
            billingSession.statusCallback = payConfigHolder;
        }
        PayIdProvider payIdProvider = PayIdProvider.Companion.getInstance();
        BillingSession billingSession2 = BillingRegistry.billing;
        if (billingSession2 != null) {
            // The session takes its products from the PayIdProvider singleton.
            billingSession2.productSource = payIdProvider;
        }
    }

    /**
     * Parses the stored config and appends its month, year and week ids, in that order, each only
     * when non-empty and not already in the list. A null parse result adds nothing. For example,
     * with ordinaryWeek empty and ordinaryMonth already listed, only ordinaryYear is appended.
     */
    public static void addConfigSkus(Context context, ArrayList<String> arrayList) {
        ConfigResponse configResponse = ConfigUtil.parseConfig(UserPrefs.getPCfg(context));
        if (configResponse != null) {
            String string = configResponse.ordinaryMonth;
            String string2 = configResponse.ordinaryYear;
            String string3 = configResponse.ordinaryWeek;
            if (!TextUtils.isEmpty(string) && !arrayList.contains(string)) {
                arrayList.add(string);
            }
            if (!TextUtils.isEmpty(string2) && !arrayList.contains(string2)) {
                arrayList.add(string2);
            }
            if (!TextUtils.isEmpty(string3) && !arrayList.contains(string3)) {
                arrayList.add(string3);
            }
        }
    }

    /**
     * Double-checked lazy creation under the class lock, so concurrent first calls build one
     * manager.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates to BillingRegistry.ProductFinder with the id and a product type. For example,
     * "mobirecorder.year.3" has no "permanent" in it, so it is searched as "subs". A null id
     * throws from contains.
     */
    public Product querySku(String string) {
        // permanent products are one-time purchases, everything else is a subscription
        if (string.contains("permanent")) {
            return BillingRegistry.ProductFinder.findProduct(string, "inapp");
        }
        return BillingRegistry.ProductFinder.findProduct(string, "subs");
    }

    public void queryPurchasesAsync(SkuQueryListener callback) {
        BillingSession billingSession = BillingRegistry.billing;
        if (billingSession != null) {
            // When the client is not ready the session reconnects instead of refreshing the
            // purchases. Nothing here waits for either.
            if (!billingSession.billingClient.isReady()) {
                billingSession.connect();
            } else {
                billingSession.queryPurchases();
            }
        }
        // The callback runs on the main thread after one second whether or not the session exists
        // and whether or not the reconnect or refresh has finished.
        new Handler(Looper.getMainLooper()).postDelayed(callback::onSkuQueryFinished, 1000L);
    }

    /**
     * Asks for subscription and in-app purchases at once and reports the first purchase collected,
     * or onError when none was. With no session it reports onError at once.
     */
    public void getLatestPurchase(PurchaseListener listener) {
        BillingSession billingSession = BillingRegistry.billing;
        ArrayList purchases;
        if (billingSession != null) {
            purchases = new ArrayList<>();
            QueryPurchasesParams subsParams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
            // Counter handed to both callbacks; the wait loop below treats 2 as both queries
            // answered.
            Ref.IntRef finishedQueries = new Ref.IntRef();
            billingSession.billingClient.queryPurchasesAsync(subsParams, new ProductDetailsListener(purchases, finishedQueries));
            QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            billingSession.billingClient.queryPurchasesAsync(inAppParams, new MultiCallback(finishedQueries, billingSession, purchases));
            // wait up to 3 seconds for both queries to answer
            long startTime = System.currentTimeMillis();
            // After 3 seconds the loop gives up and uses whatever purchases were collected so far.
            // This sleeps the calling thread, so this method must not run on the main thread.
            while (finishedQueries.element < 2 && System.currentTimeMillis() - startTime < 3000L) {
                SystemClock.sleep(10L);
            }
        } else {
            purchases = new ArrayList<>();
        }
        if (purchases.isEmpty()) {
            listener.onError();
        } else {
            // The first element is whichever purchase the callbacks added first.
            listener.onPurchase((Purchase) purchases.get(0));
        }
    }

    /**
     * Looks for an owned purchase off the main thread and reports to handler: 100 when one is
     * found, 102 when none is, 103 when the billing client is not connected.
     */
    public void checkPurchases(final Handler handler, Activity activity) {
        final BillingSession billingSession = BillingRegistry.billing;
        // A disconnected client is only told to reconnect; 103 is sent at once and nothing is
        // retried.
        if (billingSession == null || !billingSession.billingClient.isReady()) {
            if (billingSession != null) {
                billingSession.connect();
            }
            handler.sendEmptyMessage(103);
            return;
        }
        // The messages are sent from the worker thread; the handler delivers them on its own
        // looper.
        new Thread(() -> getLatestPurchase(new PurchaseListener() {
            @Override
            public void onPurchase(Purchase purchase) {
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(102);
            }
        })).start();
    }

    /**
     * Finds product details for a subscription id, from the session cache or a blocking lookup,
     * picks the first offer and launches the billing flow on the activity. Returns silently when
     * there is no session, no details, no offer or no activity.
     */
    public void launchPurchaseFlow(AppCompatActivity appCompatActivity, String productId, DownloadListener downloadListener) {
        // Held weakly so the up to 2 second wait below does not keep a finished activity alive.
        WeakReference<AppCompatActivity> weakReference = new WeakReference<>(appCompatActivity);
        ActionDispatcher actionDispatcher = new ActionDispatcher(downloadListener, productId);
        BillingSession billingSession = BillingRegistry.billing;
        if (billingSession != null) {
            // The dispatcher is installed as the session listener before any lookup, so it stays
            // installed even when the method returns early.
            billingSession.listener = actionDispatcher;
            Iterator<Pair<String, ProductDetails>> iterator = billingSession.productDetails.iterator();
            Pair<String, ProductDetails> match = null;
            while (iterator.hasNext()) {
                Pair<String, ProductDetails> pair = iterator.next();
                // Only cached entries of type "subs" match, so the first subscription with the
                // same product id is used.
                if (Objects.equals(pair.getFirst(), "subs") && Objects.equals(pair.getSecond().getProductId(), productId)) {
                    match = pair;
                    break;
                }
            }
            ProductDetails productDetails;
            if (match != null) {
                productDetails = match.getSecond();
            } else {
                productDetails = null;
            }
            if (productDetails == null) {
                ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("subs").build());
                QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                Ref.IntRef responseCode = new Ref.IntRef();
                // -999 marks "no answer yet"; the loop below stops once the listener changes the
                // code or 2 seconds pass, sleeping the calling thread meanwhile.
                responseCode.element = -999;
                ArrayList results = new ArrayList<>();
                billingSession.billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsListener(responseCode, results, 2));
                // wait up to 2 seconds for the product details
                long startTime = System.currentTimeMillis();
                while (responseCode.element == -999 && System.currentTimeMillis() - startTime < 2000L) {
                    SystemClock.sleep(5L);
                }
                if (results.isEmpty()) {
                    productDetails = null;
                } else {
                    productDetails = (ProductDetails) results.get(0);
                }
            }
            if (productDetails == null) {
                return;
            }
            // The chosen details are recorded on the session before the flow is launched.
            billingSession.selectedProduct = productDetails;
            List<BillingFlowParams.ProductDetailsParams> paramsList;
            if (Objects.equals(productDetails.getProductType(), "subs")) {
                List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                ProductDetails.SubscriptionOfferDetails offer;
                if (offers != null && !offers.isEmpty()) {
                    // The first subscription offer is always used; later offers are never
                    // considered.
                    offer = offers.get(0);
                } else {
                    offer = null;
                }
                if (offer == null) {
                    paramsList = null;
                } else {
                    List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                    // For example, phases of 0 micros then 4990000 micros give true; an empty
                    // phase list gives false.
                    isFreeTrial = !phases.isEmpty() && phases.get(0).getPriceAmountMicros() == 0L;
                    paramsList = Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offer.getOfferToken())
                            .build());
                }
            } else {
                // Non-subscription products launch without an offer token and never count as a
                // trial.
                isFreeTrial = false;
                paramsList = Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());
            }
            // A subscription with no offers returns here without launching, leaving isFreeTrial
            // unchanged.
            if (paramsList == null) {
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).build();
            // If the activity has already been collected, nothing is launched and no result is
            // reported. A refused flow is reported by the billing client to the session's
            // purchases-updated listener, which tells actionDispatcher.
            Activity activity = weakReference.get();
            if (activity != null) {
                billingSession.billingClient.launchBillingFlow(activity, flowParams);
            }
        }
    }
}
