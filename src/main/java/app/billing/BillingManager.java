package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.c1_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzm;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ConfigResponse;

import app.billing2.DownloadListener;
import app.billing2.PurchaseListener;
import callback.QueryCallback;
import config.ConfigParser;

import app.kotlin.util.k_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lb.l0_2;

import m2.j_2;
import m2.n_2;
import m2.s_2;

import billing.model.Product;
import app.premium.ActionDispatcher;
import app.export2.UserPrefs;
import runtime.RuntimeHolder;
import app.billing4.BillingSession;
import session.InAppPurchasesListener;
import app.billing4.MultiCallback;
import session.RefreshCoroutine;
import app.util3.UuidProvider;

/**
 * Lazily created holder of the product id list, and the entry point for purchase queries and the
 * purchase flow.
 */
public class BillingManager {
    public static BillingManager instance;
    public ArrayList<String> skus = new ArrayList<>();
    public boolean ready = true;

    public BillingManager() {
        VideoEditorApplication videoEditorApplication = VideoEditorApplication.getInstance();
        // The fixed ids come first. Configured ids are appended after them, keeping this order.
        List<String> list = Arrays.asList("mobirecorder.month.3", "mobirecorder.year.3", "mobirecorder.month1.3", "mobirecorder.year1.3", "mobirecorder.week1.3", "mobirecorder.month2.3", "mobirecorder.year2.3", "mobirecorder.week2.3", "mobirecorder.month3.3", "mobirecorder.year3.3", "mobirecorder.week3.3", "mobirecorder.month4.3", "mobirecorder.year4.3", "mobirecorder.week4.3", "mobirecorder.month5.3", "mobirecorder.year5.3", "mobirecorder.week5.3", "mobirecorder.month6.3", "mobirecorder.year6.3", "mobirecorder.week6.3", "mobirecorder.year7.3", "mobirecorder.month7.3");
        if (this.skus == null) {
            this.skus = new ArrayList<>();
        }
        this.skus.addAll(list);
        BillingManager.addConfigSkus(videoEditorApplication, this.skus);
        VideoEditorApplication videoEditorApplication2 = VideoEditorApplication.getInstance();
        VideoEditorApplication.getInstance();
        UuidProvider.getUuid();
        RuntimeHolder.suppressLog = false;
        (RuntimeHolder.billing = new BillingSession(videoEditorApplication2)).connect();
        PayConfigHolder.Companion companion = PayConfigHolder.Companion;
        PayConfigHolder payConfigHolder = PayConfigHolder.instance;
        if (payConfigHolder == null) {
            // Double-checked under the companion lock, so only one PayConfigHolder is ever stored.
            synchronized (companion) {
                payConfigHolder = PayConfigHolder.instance;
                if (payConfigHolder == null) {
                    payConfigHolder = new PayConfigHolder();
                    PayConfigHolder.instance = payConfigHolder;
                }
            }
        }
        BillingSession billingSession = RuntimeHolder.billing;
        if (billingSession != null) {
            billingSession.hook = payConfigHolder;
        }
        PayIdProvider payIdProvider = PayIdProvider.Companion.getInstance();
        BillingSession billingSession2 = RuntimeHolder.billing;
        if (billingSession2 != null) {
            billingSession2.strategy = payIdProvider;
        }
    }

    /**
     * Adds the configured month, year and week ids in that order. A null config adds nothing.
     * Empty ids and ids already in the list are skipped, so repeated calls never add duplicates.
     */
    public static void addConfigSkus(Context context, ArrayList<String> arrayList) {
        ConfigResponse configResponse = ConfigParser.parse(UserPrefs.getPCfg(context));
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

    public Product querySku(String string) {
        // permanent products are one-time purchases, everything else is a subscription
        if (string.contains("permanent")) {
            return RuntimeHolder.ProductFinder.findProduct(string, "inapp");
        }
        return RuntimeHolder.ProductFinder.findProduct(string, "subs");
    }

    public void queryPurchasesAsync(QueryCallback callback) {
        BillingSession billingSession = RuntimeHolder.billing;
        if (billingSession != null) {
            // When billingClient.a() is false the session reconnects instead of launching
            // RefreshCoroutine. Nothing here waits for either.
            if (!billingSession.billingClient.a()) {
                billingSession.connect();
            } else {
                lb.d_2.b(billingSession.scope, l0_2.b, 0, new RefreshCoroutine(billingSession, null), 2, null);
            }
        }
        // The callback runs on the main thread one second later, whether or not a session exists
        // or any refresh finished.
        new Handler(Looper.getMainLooper()).postDelayed(new c1_2(callback), 1000L);
    }

    /**
     * Blocks the calling thread while polling, so it must not run where sleeping is not allowed.
     */
    public void getLatestPurchase(PurchaseListener listener) {
        BillingSession billingSession = RuntimeHolder.billing;
        ArrayList purchases;
        if (billingSession != null) {
            purchases = new ArrayList<>();
            j_2.a_2 subsBuilder = new j_2.a_2();
            subsBuilder.a = "subs";
            j_2 subsParams = subsBuilder.a();
            k_2 finishedQueries = new k_2();
            // The "subs" and "inapp" queries share one result list and one counter. The wait below
            // expects finishedQueries.element to reach 2.
            billingSession.billingClient.c(subsParams, new MultiCallback(purchases, finishedQueries));
            j_2.a_2 inAppBuilder = new j_2.a_2();
            inAppBuilder.a = "inapp";
            j_2 inAppParams = inAppBuilder.a();
            billingSession.billingClient.c(inAppParams, new InAppPurchasesListener(finishedQueries, billingSession, purchases));
            // wait up to 3 seconds for both queries to answer
            long startTime = System.currentTimeMillis();
            while (finishedQueries.element < 2 && System.currentTimeMillis() - startTime < 3000L) {
                SystemClock.sleep(10L);
            }
        } else {
            purchases = new ArrayList<>();
        }
        // After a timeout, whatever purchases have arrived are used. Only the first one is
        // reported. With no session or no purchases, onError is called instead.
        if (purchases.isEmpty()) {
            listener.onError();
        } else {
            listener.onPurchase((Purchase) purchases.get(0));
        }
    }

    public void launchPurchaseFlow(AppCompatActivity appCompatActivity, String productId, DownloadListener downloadListener) {
        // The activity is held weakly so a long lookup does not keep it alive. It is checked again
        // before launching.
        WeakReference<AppCompatActivity> weakReference = new WeakReference<>(appCompatActivity);
        ActionDispatcher actionDispatcher = new ActionDispatcher(downloadListener, productId);
        BillingSession billingSession = RuntimeHolder.billing;
        if (billingSession != null) {
            // The listener is attached before any lookup, so it stays on the session even when the
            // flow stops early.
            billingSession.listener = actionDispatcher;
            Iterator<ua.e_2<String, com.android.billingclient.api.c_2>> iterator = billingSession.productPairs.iterator();
            ua.e_2<String, com.android.billingclient.api.c_2> match = null;
            while (iterator.hasNext()) {
                ua.e_2<String, com.android.billingclient.api.c_2> pair = iterator.next();
                // Only cached pairs of type "subs" whose details id equals productId count, and
                // the first match wins.
                if (Objects.equals(pair.g, "subs") && Objects.equals(pair.h.c, productId)) {
                    match = pair;
                    break;
                }
            }
            com.android.billingclient.api.c_2 productDetails;
            if (match != null) {
                productDetails = match.h;
            } else {
                productDetails = null;
            }
            if (productDetails == null) {
                ArrayList<com.android.billingclient.api.d_2.b_2> products = new ArrayList<>();
                com.android.billingclient.api.d_2.b_2.a_2 productBuilder = new com.android.billingclient.api.d_2.b_2.a_2();
                productBuilder.a = productId;
                productBuilder.b = "subs";
                products.add(productBuilder.a());
                com.android.billingclient.api.d_2.a_2 queryBuilder = new com.android.billingclient.api.d_2.a_2();
                queryBuilder.a(products);
                com.android.billingclient.api.d_2 queryParams = new com.android.billingclient.api.d_2(queryBuilder);
                // -999 marks "no answer yet". The wait below ends once that value changes or the
                // time runs out.
                k_2 responseCode = new k_2();
                responseCode.element = -999;
                ArrayList results = new ArrayList<>();
                billingSession.billingClient.b(queryParams, new MultiCallback(responseCode, results, 2));
                // wait up to 2 seconds for the product details
                long startTime = System.currentTimeMillis();
                while (responseCode.element == -999 && System.currentTimeMillis() - startTime < 2000L) {
                    SystemClock.sleep(5L);
                }
                // Only the first result is used. An empty result, including a timeout, ends the
                // flow without launching anything.
                if (results.isEmpty()) {
                    productDetails = null;
                } else {
                    productDetails = (com.android.billingclient.api.c_2) results.get(0);
                }
            }
            if (productDetails == null) {
                return;
            }
            // Stored before the offer checks, so it keeps this product even if a later check stops
            // the flow.
            billingSession.selectedProduct = productDetails;
            List<com.android.billingclient.api.b_2.a_2> paramsList;
            // A subscription needs an offer. With no offers list or no offer, the flow is
            // abandoned.
            if (Objects.equals(productDetails.d, "subs")) {
                List offers = productDetails.h;
                com.android.billingclient.api.c_2.d_2 offer;
                if (offers != null) {
                    offer = (com.android.billingclient.api.c_2.d_2) va.e_2.f(offers);
                } else {
                    offer = null;
                }
                if (offer == null) {
                    paramsList = null;
                } else {
                    com.android.billingclient.api.b_2.a_2.a_3 paramsBuilder = new com.android.billingclient.api.b_2.a_2.a_3();
                    paramsBuilder.a(productDetails);
                    // offer.a becomes the offer token that the check below requires.
                    paramsBuilder.b = offer.a;
                    zzm.zzc(paramsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
                    zzm.zzc(paramsBuilder.b, "offerToken is required for constructing ProductDetailsParams.");
                    paramsList = ua.a_2.b(new com.android.billingclient.api.b_2.a_2(paramsBuilder));
                }
            } else {
                com.android.billingclient.api.b_2.a_2.a_3 paramsBuilder = new com.android.billingclient.api.b_2.a_2.a_3();
                paramsBuilder.a(productDetails);
                zzm.zzc(paramsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
                zzm.zzc(paramsBuilder.b, "offerToken is required for constructing ProductDetailsParams.");
                paramsList = ua.a_2.b(new com.android.billingclient.api.b_2.a_2(paramsBuilder));
            }
            if (paramsList == null) {
                return;
            }
            ArrayList<com.android.billingclient.api.b_2.a_2> productParamsList = new ArrayList<>(paramsList);
            boolean hasProducts = !productParamsList.isEmpty();
            if (!hasProducts) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            com.android.billingclient.api.b_2.a_2 firstParams = productParamsList.get(0);
            // The list must be non-empty with no null entries. Every entry after the first must
            // share the first entry's product type, unless it is "play_pass_subs".
            for (int index = 0; index < productParamsList.size(); index++) {
                com.android.billingclient.api.b_2.a_2 params = productParamsList.get(index);
                if (params == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }
                if (index != 0 && !params.a.d.equals(firstParams.a.d) && !params.a.d.equals("play_pass_subs")) {
                    throw new IllegalArgumentException("All products should have same ProductType.");
                }
            }
            String packageName = firstParams.a.b();
            for (com.android.billingclient.api.b_2.a_2 params : productParamsList) {
                // Package names must match, except when either the first or the current entry is
                // "play_pass_subs".
                if (!firstParams.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs") && !packageName.equals(params.a.b())) {
                    throw new IllegalArgumentException("All products must have the same package name.");
                }
            }
            com.android.billingclient.api.b_2 flowParams = new com.android.billingclient.api.b_2();
            // A non-empty package name on the first product counts as an extra parameter in the
            // support check below.
            flowParams.a = hasProducts && !productParamsList.get(0).a.b().isEmpty();
            flowParams.b = null;
            flowParams.c = null;
            boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
            boolean hasExternalTransaction = !TextUtils.isEmpty(null);
            if (hasOldPurchase && hasExternalTransaction) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
            com.android.billingclient.api.b_2.b_3 updateParams = new com.android.billingclient.api.b_2.b_3();
            updateParams.a = null;
            updateParams.b = 0;
            flowParams.d = updateParams;
            flowParams.f = new ArrayList<>();
            flowParams.g = false;
            flowParams.e = zzu.zzk(productParamsList);
            // If the activity has already been collected, nothing is launched and no result is
            // reported.
            Activity activity = weakReference.get();
            if (activity != null) {
                com.android.billingclient.api.a_2 client = (com.android.billingclient.api.a_2) billingSession.billingClient;
                if (!client.a()) {
                    client.e(s_2.j);
                    return;
                }
                // flowParams.f is left empty, so skuDetailsList stays empty and skuDetails is
                // null. The bundle is then built from the product details list.
                ArrayList skuDetailsList = new ArrayList<>();
                skuDetailsList.addAll(flowParams.f);
                List productDetailsParams = flowParams.e;
                SkuDetails skuDetails = (SkuDetails) zzz.zza(skuDetailsList, null);
                com.android.billingclient.api.b_2.a_2 firstProduct = (com.android.billingclient.api.b_2.a_2) zzz.zza(productDetailsParams, null);
                if (skuDetails != null) {
                    throw null;
                }
                com.android.billingclient.api.c_2 firstDetails = firstProduct.a;
                String sku = firstDetails.c;
                String skuType = firstDetails.d;
                // Every refusal below reports through client.e and returns instead of throwing.
                // The first failing check decides which result is reported.
                if (skuType.equals("subs") && !client.h) {
                    zzb.zzo("BillingClient", "Current client doesn't support subscriptions.");
                    client.e(s_2.l);
                    return;
                }
                boolean hasExtraParams = flowParams.b != null || flowParams.c != null || flowParams.d.b != 0 || flowParams.a || flowParams.g;
                if (hasExtraParams && !client.j) {
                    zzb.zzo("BillingClient", "Current client doesn't support extra params for buy intent.");
                    client.e(s_2.f);
                    return;
                }
                if (skuDetailsList.size() > 1 && !client.n) {
                    zzb.zzo("BillingClient", "Current client doesn't support multi-item purchases.");
                    client.e(s_2.m);
                    return;
                }
                // Purchases built from product details need client.o.
                if (!productDetailsParams.isEmpty() && !client.o) {
                    zzb.zzo("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                    client.e(s_2.o);
                    return;
                }
                Future future;
                if (client.j) {
                    Bundle bundle = zzb.zzf(flowParams, client.k, client.p, client.q, client.b);
                    if (!skuDetailsList.isEmpty()) {
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        new ArrayList<>();
                        new ArrayList<>();
                        new ArrayList<>();
                        new ArrayList<>();
                        Iterator skuIterator = skuDetailsList.iterator();
                        if (skuIterator.hasNext()) {
                            Objects.requireNonNull((SkuDetails) skuIterator.next());
                            throw null;
                        }
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (skuDetailsList.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                            if (1 < skuDetailsList.size()) {
                                Objects.requireNonNull((SkuDetails) skuDetailsList.get(1));
                                throw null;
                            }
                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    } else {
                        // Needs at least one entry, because an empty list makes size() - 1
                        // negative and ArrayList rejects that.
                        ArrayList<String> additionalSkus = new ArrayList<>(productDetailsParams.size() - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsParams.size() - 1);
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerTokens = new ArrayList<>();
                        for (int index = 0; index < productDetailsParams.size(); index++) {
                            com.android.billingclient.api.b_2.a_2 params = (com.android.billingclient.api.b_2.a_2) productDetailsParams.get(index);
                            com.android.billingclient.api.c_2 details = params.a;
                            // Empty detail tokens are left out, and the key is only put when at
                            // least one token remains.
                            if (!details.g.isEmpty()) {
                                skuDetailsTokens.add(details.g);
                            }
                            // Every product, including the first, contributes an offer token. Only
                            // products after the first go into additionalSkus, because the first
                            // travels as sku and skuType.
                            offerTokens.add(params.b);
                            if (index > 0) {
                                additionalSkus.add(((com.android.billingclient.api.b_2.a_2) productDetailsParams.get(index)).a.c);
                                additionalSkuTypes.add(((com.android.billingclient.api.b_2.a_2) productDetailsParams.get(index)).a.d);
                            }
                        }
                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (!additionalSkus.isEmpty()) {
                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    }
                    // This branch always puts the offer token list, so the flow is refused when
                    // client.l is false.
                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.l) {
                        client.e(s_2.n);
                        return;
                    }
                    if (skuDetails != null) {
                        throw null;
                    }
                    boolean hasSkuPackageName;
                    if (!TextUtils.isEmpty(firstProduct.a.b())) {
                        bundle.putString("skuPackageName", firstProduct.a.b());
                        hasSkuPackageName = true;
                    } else {
                        hasSkuPackageName = false;
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountName", null);
                    }
                    // The proxy package is read from the launching activity's intent. A failed
                    // version lookup is recorded as "package not found" rather than stopping the
                    // flow.
                    Intent intent = activity.getIntent();
                    if (intent == null) {
                        zzb.zzo("BillingClient", "Activity's intent is null.");
                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                        bundle.putString("proxyPackage", proxyPackage);
                        try {
                            bundle.putString("proxyPackageVersion",
                                    client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            bundle.putString("proxyPackageVersion", "package not found");
                        }
                    }
                    // Precedence: 17 when client.o is set and products are present, then 15 with
                    // client.m and a package name, then 9 with client.k, otherwise 6.
                    int apiVersion = client.o && !productDetailsParams.isEmpty() ? 17 : client.m && hasSkuPackageName ? 15 : client.k ? 9 : 6;
                    future = client.h(new m2.k_2(client, apiVersion, sku, skuType, flowParams, bundle), 5000L, null, client.c);
                } else {
                    future = client.h(new n_2(client, sku, skuType), 5000L, null, client.c);
                }
                try {
                    // Blocks the calling thread for up to 5 seconds, the same limit that was given
                    // to the request.
                    Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    int responseCode = zzb.zzb(bundle, "BillingClient");
                    String debugMessage = zzb.zzk(bundle, "BillingClient");
                    // A non-zero response code is passed on together with its debug message, and
                    // no activity is started.
                    if (responseCode != 0) {
                        zzb.zzo("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                        m2.d_2 result = new m2.d_2();
                        result.a = responseCode;
                        result.b = debugMessage;
                        client.e(result);
                        return;
                    }
                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                    // The pending intent under BUY_INTENT is handed to ProxyBillingActivity, which
                    // is started from the caller's activity.
                    intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                    activity.startActivity(intent);
                } catch (TimeoutException | CancellationException e) {
                    zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                    client.e(s_2.k);
                    return;
                } catch (Exception e) {
                    zzb.zzp("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                    client.e(s_2.j);
                    return;
                }
                m2.d_2 okResult = s_2.i;
                return;
            }
            return;
        }
    }
}
