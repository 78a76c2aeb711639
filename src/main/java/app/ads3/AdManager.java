/*
 * Sets up shared ad state in AppConfig and hands ad loading to background executors. init stores
 * the locale, context, app id and channel, recycles and replaces the bitmap cache, replaces the
 * pending map, and registers a receiver for package-added broadcasts. load starts a native preload
 * task once after each init, stops with a no-network error when the placement's context has no
 * available network, and otherwise queues an AdMaterialLoader for placement types 0 and 1. Because
 * init resets the preload flag, calling init again makes the next load preload again.
 */
package app.ads3;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.enjoy.ads.AdError;
import com.obsavel.videoeditor.receiver.EnjoyAdReceiver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.ads4.AdListener2;
import app.ads4.AdPlacement;
import app.ads4.AdService;

import app.ads4.AdMaterialLoader;
import app.ads4.NativeAdController;
import app.ads4.PendingReportTask;

import app.ads4.Logger;
import app.ads4.TaskExecutor;

import app.ads4.AppConfig;

public class AdManager implements AdService {

    public EnjoyAdReceiver receiver;

    public AdManager() {
    }

    public void init(Context context, String appId, String channel) {
        Logger.log("===========初始化SDK==========");

        // The previous AppConfig.locale is kept when context is null or reading the configuration
        // throws.
        String locale = AppConfig.locale;
        try {
            if (context == null) {
                locale = AppConfig.locale;
            } else {
                //获取当前系统的语言本地
                Locale t = context.getResources().getConfiguration().locale;
                // Language and country are joined with a dash, e.g. "en" and "US" give "en-US".
                locale = (t.getLanguage() + "-" + t.getCountry());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.locale = locale;
        AppConfig.context = context;
        AppConfig.appId = appId;
        AppConfig.channel = channel;

        AppConfig.nativePreloaded = false;

        // Bitmaps still held by the old cache are recycled before the map is replaced, so none
        // stay allocated after init.
        for (Map.Entry<String, Bitmap> entry : AppConfig.bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        AppConfig.bitmapCache = new HashMap<>();
        AppConfig.pendingMap = new HashMap<>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        // The receiver is created even without a context but is only registered when one is given.
        receiver = new EnjoyAdReceiver();
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void load(String placementId, AdPlacement adPlacement) {
        // The flag is set before the task is queued, so later load calls skip the preload until
        // init clears it.
        if (!AppConfig.nativePreloaded) {
            AppConfig.nativePreloaded = true;
            NativeAdController nativeAdController = new NativeAdController();
            TaskExecutor.getExecutor(1, "native").execute(new PendingReportTask(nativeAdController));
        }


        // The network check runs only when the placement has a context; with a null context
        // loading goes ahead unchecked.
        Context context = adPlacement.context;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean network = false;
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    network = true;
                }
            }
            if (!network) {
                final AdListener2 adListener = adPlacement.listener;
                if (null != adListener) {
                    adListener.onAdError(AdError.ERROR_NO_NETWORK);
                }
                return;
            }
        }

        AdListener2 iAdListener = adPlacement.listener;
        if (iAdListener == null) {
            Logger.log("Error EAdBuilder IAdListener is null");
        } else {
            int adType = adPlacement.type;
            // Types other than 0 and 1 are not loaded, and no callback is made.
            if (adType == 0 || 1 == adType) {
                TaskExecutor.getExecutor(1, "load").execute(new AdMaterialLoader(adPlacement, placementId));
            }
        }
    }

}
