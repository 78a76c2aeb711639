/*
 * Bundles callbacks for unrelated parts of the app into one class that holds three untyped
 * references. Each constructor stores its arguments in first, second and third and sets kind. Each
 * interface method casts those fields back to the types that one particular constructor received,
 * so calling it on an instance built by another constructor can fail with a ClassCastException.
 * The callbacks cover a button label with a decreasing count, deleting a saved watermark row,
 * filtering in-app purchases for a billing session, showing the consent form, reporting ad
 * revenue, scheduling a transport event, forwarding a server reply and chaining a remote-config
 * fetch.
 */
package app.billing4;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import app.state.ConsentResultListener;

import com.android.billingclient.api.Purchase;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.ads.finish.AppOpenAdFinish;
import com.obsavel.ads.handle.AppOpenAdManager;
import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkDao;
import com.obsavel.videoeditor.ads.AdMySelfControl;

import analytics3.DebugLog;

import app.ad.frequency.AdRevenueTracker;

import kotlin.jvm.internal.Ref;

import app.billing.PayIdProvider;

import app.premium.AdBundleHelper;

import app.state.ConsentFormListener;



import app.ads.NativeAdHolder;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import app.product.ProductSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class MultiCallback implements PurchasesResponseListener, SynchronizationGuard.CriticalSection, Continuation, io.reactivex.functions.Consumer, OnPaidEventListener, io.reactivex.functions.Function, VSApiInterFace, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    // Tells which constructor built this instance; onPaidEvent branches on it.
    public final int kind;
    /**
     * first, second and third keep the constructor arguments in order, and each method casts them
     * back to the types it expects.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public void accept(Object obj) {
        // This method expects the instance built from an AtomicInteger, a Button and a label
        // string.
        AtomicInteger atomicInteger = (AtomicInteger) this.first;
        Button button = (Button) this.second;
        String str = (String) this.third;
        Long l = (Long) obj;
        int i = SettingFragment.pickerType;
        // The shared counter is decremented on every call and the new value is kept: a counter at
        // 5 becomes 4, and 4 is what gets shown.
        int andDecrement = atomicInteger.getAndDecrement() - 1;
        // When the received value is 4, the button is enabled again and shows the bare label. Any
        // other value shows the label followed by the decremented count in parentheses, such as
        // label(4).
        if (l.longValue() == 4) {
            button.setEnabled(true);
            button.setText(str);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append("(");
        sb.append(andDecrement);
        sb.append(")");
        button.setText(sb);
    }

    @Override
    public Object apply(Object obj) {
        LoadWatermarksTask loadWatermarksTask = (LoadWatermarksTask) this.first;
        Context context = (Context) this.second;
        CustomWatermarkActivity.WatermarkItem watermarkItem = (CustomWatermarkActivity.WatermarkItem) this.third;
        Integer num = (Integer) obj;
        // Throws NullPointerException before the database is opened when the task has no DAO.
        Objects.requireNonNull(loadWatermarksTask.getDao());
        SQLiteDatabase writableDatabase = WatermarkDao.getHelper(context).getWritableDatabase();
        int i = 0;
        // With no writable database, nothing is deleted and 0 is returned.
        if (writableDatabase != null) {
            // Deletes the row whose _id matches the item's id; the result is the number of rows
            // removed.
            i = writableDatabase.delete("customwatermark", "_id=?", new String[]{String.valueOf(watermarkItem.id)});
            // The database is closed after each delete, before the count is logged.
            writableDatabase.close();
            DebugLog.log("delete:" + i);
        }
        return i;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        Ref.IntRef intRef = (Ref.IntRef) this.first;
        BillingSession billingSession = (BillingSession) this.second;
        ArrayList arrayList = (ArrayList) this.third;
        // Unlike the session's own listener, this one never clears the list. It also counts the
        // answer even when the query fails, so the counter advances on every reply.
        if (billingResult.getResponseCode() == 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                ProductSource productSource = billingSession.productSource;
                boolean z = false;
                if (productSource != null) {
                    Object obj = purchase.getProducts().get(0);
                    z = ((PayIdProvider) productSource).isInAppId((String) obj);
                }
                // Purchases whose first product id is an in-app id are collected in the caller's
                // list. The rest go to handleInAppPurchase, and so does every purchase when no
                // product source is set.
                if (z) {
                    arrayList.add(purchase);
                } else {
                    billingSession.handleInAppPurchase(purchase);
                }
            }
        }
        intRef.element++;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Activity activity = (Activity) this.first;
        ConsentResultListener resultCallback = (ConsentResultListener) this.second;
        ConsentInformation consentInformation = (ConsentInformation) this.third;
        // The start time is taken when the info update succeeds. It is handed to the form listener
        // together with the activity, the result callback and the consent information.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormListener(activity, resultCallback, System.currentTimeMillis(), consentInformation));
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        switch (this.kind) {
            case 4:
                NativeAd nativeAd = (NativeAd) this.first;
                NativeAdHolder nativeAdHolder = (NativeAdHolder) this.second;
                Context context = (Context) this.third;
                Bundle bundle = new Bundle();
                // Micros are converted to currency units: 2,500,000 micros give 2.5. The two
                // app-open branches below use the same conversion.
                bundle.putDouble("value", ((double) adValue.getValueMicros()) / 1000000.0d);
                // currency is always USD here, while currencyCode carries the code reported by the
                // ad value.
                bundle.putString("currency", "USD");
                bundle.putString("precisionType", String.valueOf(adValue.getPrecisionType()));
                bundle.putString("currencyCode", adValue.getCurrencyCode());
                ResponseInfo responseInfo = nativeAd.getResponseInfo();
                // The ad network is added only when the response info and its adapter class name
                // are both present.
                if ((responseInfo == null ? null : responseInfo.getMediationAdapterClassName()) != null) {
                    ResponseInfo responseInfo2 = nativeAd.getResponseInfo();
                    bundle.putString("adNetwork", responseInfo2.getMediationAdapterClassName());
                }
                bundle.putString("adunit", nativeAdHolder.adUnitId);
                FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", bundle);
                // Each paid event is reported twice: once as the Firebase event and once to
                // AdRevenueTracker.
                AdRevenueTracker.reportRevenue(context, adValue);
                return;
            case 5:
                AppOpenAd appOpenAd = (AppOpenAd) this.first;
                String str = (String) this.second;
                AppOpenAdFinish appOpenAdFinish = (AppOpenAdFinish) this.third;
                Bundle bundle2 = new Bundle();
                String str2 = "USD";
                bundle2.putDouble("value", ((double) adValue.getValueMicros()) / 1000000.0d);
                String currencyCode = AdBundleHelper.putAdValue(bundle2, "currency", str2, adValue, "precisionType");
                bundle2.putString("currencyCode", currencyCode);
                if (Boolean.valueOf(appOpenAd.getResponseInfo().getMediationAdapterClassName() != null).booleanValue()) {
                    bundle2.putString("adNetwork", appOpenAd.getResponseInfo().getMediationAdapterClassName());
                }
                bundle2.putString("adunit", str);
                // Both the Firebase instance and the tracker use the application taken from the
                // AppOpenAdFinish object.
                FirebaseAnalytics.getInstance(appOpenAdFinish.getApplication()).logEvent("Ad_Impression_Revenue", bundle2);
                AdRevenueTracker.reportRevenue(appOpenAdFinish.getApplication(), adValue);
                return;
            // Reached for kind 6, built from an AppOpenAdManager, and for every kind other than 4
            // and 5.
            default:
                AppOpenAd appOpenAd2 = (AppOpenAd) this.first;
                String str3 = (String) this.second;
                AppOpenAdManager appOpenAdManager = (AppOpenAdManager) this.third;
                Bundle bundle3 = new Bundle();
                String str4 = "USD";
                bundle3.putDouble("value", ((double) adValue.getValueMicros()) / 1000000.0d);
                bundle3.putString("currencyCode", AdBundleHelper.putAdValue(bundle3, "currency", str4, adValue, "precisionType"));
                if (Boolean.valueOf(appOpenAd2.getResponseInfo().getMediationAdapterClassName() != null).booleanValue()) {
                    bundle3.putString("adNetwork", appOpenAd2.getResponseInfo().getMediationAdapterClassName());
                }
                bundle3.putString("adunit", str3);
                FirebaseAnalytics.getInstance(appOpenAdManager.getApplication()).logEvent("Ad_Impression_Revenue", bundle3);
                AdRevenueTracker.reportRevenue(appOpenAdManager.getApplication(), adValue);
                return;
        }
    }

    public MultiCallback(Activity activity, ConsentResultListener resultCallback, ConsentInformation consentInformation) {
        this.kind = 9;
        this.first = activity;
        this.second = resultCallback;
        this.third = consentInformation;
    }

    public MultiCallback(DefaultScheduler defaultScheduler, TransportContext transportContext, EventInternal eventInternal) {
        this.kind = 1;
        this.first = defaultScheduler;
        this.second = transportContext;
        this.third = eventInternal;
    }

    public MultiCallback(AppOpenAd appOpenAd, String str, AppOpenAdFinish appOpenAdFinish) {
        this.kind = 5;
        this.first = appOpenAd;
        this.second = str;
        this.third = appOpenAdFinish;
    }

    public MultiCallback(AppOpenAd appOpenAd, String str, AppOpenAdManager appOpenAdManager) {
        this.kind = 6;
        this.first = appOpenAd;
        this.second = str;
        this.third = appOpenAdManager;
    }

    public MultiCallback(NativeAd nativeAd, NativeAdHolder nativeAdHolder, Context context) {
        this.kind = 4;
        this.first = nativeAd;
        this.second = nativeAdHolder;
        this.third = context;
    }

    public MultiCallback(FirebaseRemoteConfig firebaseRemoteConfig, Task task, Task task2) {
        this.kind = 2;
        this.first = firebaseRemoteConfig;
        this.second = task;
        this.third = task2;
    }

    public MultiCallback(LoadWatermarksTask loadWatermarksTask, Context context, CustomWatermarkActivity.WatermarkItem watermarkItem) {
        this.kind = 7;
        this.first = loadWatermarksTask;
        this.second = context;
        this.third = watermarkItem;
    }

    public MultiCallback(AdMySelfControl adMySelfControl, Context context, Handler handler) {
        this.kind = 8;
        this.first = adMySelfControl;
        this.second = context;
        this.third = handler;
    }

    /**
     * Kind 0, the purchase filter: the list receives matching purchases and the counter counts
     * answers.
     */
    public MultiCallback(Ref.IntRef intRef, BillingSession billingSession, ArrayList arrayList) {
        this.kind = 0;
        this.first = intRef;
        this.second = billingSession;
        this.third = arrayList;
    }

    /**
     * Kind 3, the label countdown: the counter is shared with the caller and decremented on every
     * call.
     */
    public MultiCallback(AtomicInteger atomicInteger, Button button, String str) {
        this.kind = 3;
        this.first = atomicInteger;
        this.second = button;
        this.third = str;
    }

    @Override
    public void VideoShowActionApiCallBake(String str, int i, String str2) {
        // Passes the stored control, context and handler, together with the reply values, to
        // AdMySelfControl.onRequestResult.
        AdMySelfControl.onRequestResult((AdMySelfControl) this.first, (Context) this.second, (Handler) this.third, str, i, str2);
    }

    /**
     * Schedules the stored event with a callback that ignores its outcome; the section has no
     * result, so it returns null.
     */
    @Override
    public Object execute() {
        ((DefaultScheduler) this.first).schedule((TransportContext) this.second, (EventInternal) this.third, e -> { });
        return null;
    }

    @Override
    public Object then(Task task) {
        // The incoming task is ignored, and the fetch-and-activate task is returned as the
        // continuation's result.
        return ((FirebaseRemoteConfig) this.first).fetchAndActivate();
    }
}
