package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import analytics2.AnalyticsTracker;

/**
 * Started when an ad is opened or clicked: records the click (time, count, and whether it was an
 * incentive ad) in the "ads_click" preferences and as an analytics event, then stops.
 */
public class AdsService extends Service {
    public static final String PREFS = "ads_click";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean incentive = intent != null && intent.getBooleanExtra("isIncentiveAd", false);
        int count = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("click_count", 0) + 1;
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_click_time", System.currentTimeMillis())
                .putBoolean("last_click_incentive", incentive)
                .putInt("click_count", count)
                .apply();
        AnalyticsTracker.getInstance(this).logEvent("ADS_CLICK", incentive ? "incentive" : "normal");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
