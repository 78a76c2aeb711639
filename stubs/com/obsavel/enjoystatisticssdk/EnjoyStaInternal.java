// Stand-in for the in-house statistics SDK (its server is not rebuilt): events are kept in order
// in memory, where a test can read them, and written to the log; the device id is a random UUID
// kept in the app's preferences once init has run.
package com.obsavel.enjoystatisticssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obsavel.enjoystatisticssdk.bean.ReferrerInfoBean;
import com.obsavel.enjoystatisticssdk.bean.ReferrerInfoListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class EnjoyStaInternal {
    private static final String TAG = "EnjoySta";
    private static final String PREFS = "enjoy_sta";
    private static final EnjoyStaInternal INSTANCE = new EnjoyStaInternal();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Context context;
    private boolean debug;
    private int appType;
    private String uuid;
    private String extPackage;
    private String extVersion;
    private String extChannel;
    private String installReferrer;

    private EnjoyStaInternal() {
    }

    public static EnjoyStaInternal getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, int appType) {
        this.context = context.getApplicationContext();
        this.appType = appType;
    }

    public void setExtData(String packageName, String versionName, String channel) {
        this.extPackage = packageName;
        this.extVersion = versionName;
        this.extChannel = channel;
    }

    public synchronized String getUuid(boolean create) {
        if (uuid == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uuid = prefs.getString("uuid", null);
            if (uuid == null && create) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).apply();
            }
        } else if (uuid == null && create) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid == null ? "" : uuid;
    }

    private void record(String event) {
        events.add(event);
        if (debug) {
            Log.d(TAG, event);
        }
    }

    public void eventReportNormal(String event) {
        record(event);
    }

    public void eventRegisterDevice(String userId) {
        record("REGISTER_DEVICE:" + getUuid(true) + (userId == null ? "" : ":" + userId));
    }

    public void eventRegisterDevice(String userId, String pushToken) {
        record("REGISTER_DEVICE:" + getUuid(true) + ":" + pushToken);
    }

    public void eventReportActiveDevice() {
        record("ACTIVE_DEVICE:" + getUuid(true));
    }

    public void eventReportGpInstallReferrer(String referrer) {
        installReferrer = referrer;
        record("GP_INSTALL_REFERRER:" + referrer);
    }

    public void eventReportPurchase(String orderId, String productId, long purchaseTime,
                                    String purchaseToken, String productType) {
        record("PURCHASE:" + orderId + ":" + productId + ":" + purchaseTime + ":" + productType);
    }

    /** Answers on the main thread with what is known here: the referrer reported, if any. */
    public void getReferrerInfo(ReferrerInfoListener listener) {
        ReferrerInfoBean bean = new ReferrerInfoBean(installReferrer);
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetReferrerInfoFinish(bean));
    }

    /** The events reported so far, oldest first. */
    public List<String> getReportedEvents() {
        return new ArrayList<>(events);
    }
}
