/*
 * Connects ads to their views and reports ad events. bindView records one impression per AdItem
 * and sets a click handler. The handler records one click, stores the ad in AppConfig.clickedAds
 * for install reporting, and opens the installed app or an app market page. preloadImage and
 * loadImage fetch bitmaps on the "native" executor and share AppConfig.bitmapCache. loadImage
 * applies the result on the thread that created its Handler. The static reportData is the single
 * upload path used by EventRecordTask, InstallReportTask and PendingReportTask.
 */
package app.ads4;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;

import org.json.JSONObject;

import app.ads4.AppConfig;
import app.ads4.Environment2;
import app.ads4.HttpUtil;
import app.ads4.AdItem;
import app.ads4.AdListener2;
import app.ads4.NativeAdCallback;
import app.ads4.AdStorage;
import app.ads4.Logger;
import app.ads4.TaskExecutor;

/**
 * 原生广告控制器
 */
public class NativeAdController implements NativeAdCallback {
    /**
     * Replaced on every loadImage call; worker runnables read this field when they post, so they
     * post to the most recently created Handler.
     */
    public Handler handler = null;

    /**
     * 上报
     */
    public static void reportData(NativeAdController control, String dataStr) {
        // Uploads a JSON array string of events. If retCode is missing or not 1, or any exception
        // occurs, or the response body is null, the batch is written back to AdStorage so a later
        // upload can resend it.
        try {
            // Uses the same host choice as AdMaterialLoader, but the reportAdData path.
            boolean releaseMode = Environment2.release;
            String url = releaseMode ? "https://api.example/adPlatform/1.0.1" : "https://sit-api.example/adPlatform/1.0.1";
            url += "/clientAd/reportAdData.html?osType=1";

            String appId = AppConfig.appId;

            JSONObject paramsObject = new JSONObject();
            paramsObject.put("appId", appId);
            // dataStr is the text of a JSON array and is put in as a string value, so it is sent
            // as an escaped string, not as a nested array.
            paramsObject.put("dataList", dataStr);
            paramsObject.put("version", "1.0.2");
            paramsObject.put("lang", AppConfig.language);

            String returnData = HttpUtil.readResponse(HttpUtil.post(url, paramsObject.toString()));
            if (returnData != null) {
                JSONObject returnObj = new JSONObject(returnData);
                int returnCode = 0;
                if (returnObj.has("retCode")) {
                    returnCode = returnObj.getInt("retCode");
                }
                if (returnCode == 1) {
                    // Nothing is written back on success; the logged storage may already hold
                    // events recorded during the upload.
                    Logger.log("上报成功，此时数据=" + AdStorage.loadEvents(AppConfig.context));
                } else {
                    Logger.log("上报失败=" + dataStr);
                    AdStorage.saveEvents(AppConfig.context, dataStr);
                }
            } else {
                AdStorage.saveEvents(AppConfig.context, dataStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("上报失败Exception=" + e + "--数据=" + dataStr);
            AdStorage.saveEvents(AppConfig.context, dataStr);
        }
    }


    @Override
    public void bindView(AdItem ad, View adView) {
        AdListener2 listener = ad.listener;
        //pv统计
        if (!ad.shown) {
            // shown is set before the event is queued, so binding the same AdItem again records no
            // second impression and fires no second onAdShown.
            ad.shown = true;
            TaskExecutor.getExecutor(1, "native").execute(new EventRecordTask(this, ad, 2));

            if (listener != null) {
                listener.onAdShown();//显示回调
            }
        }

        if (adView != null) {
            // A later bindView on the same view replaces this listener with one for the new ad.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();//点击时回调
                    }
                    //点击打开安装
                    if (v.getContext() != null) {
                        try {
                            // onAdClicked fires on every click, but the click event and the
                            // clickedAds entry are recorded only on the first click of each
                            // AdItem.
                            if (!ad.clicked) {
                                ad.clicked = true;
                                TaskExecutor.getExecutor(1, "native").execute(new EventRecordTask(NativeAdController.this, ad, 3));
                                //把数据存进来
                                AppConfig.clickedAds.put(ad.packageName, ad);
                            }
                            // Package lookups use AppConfig.context, while the activity is started
                            // from the clicked view's context.
                            PackageManager packageManager = AppConfig.context.getPackageManager();
                            // A non-null launch intent means the app is installed, so the click
                            // opens it.
                            Intent intent = packageManager.getLaunchIntentForPackage(ad.packageName);
                            if (null == intent) {
                                intent = new Intent();
                                PackageManager packageManagers = AppConfig.context.getPackageManager();
                                Intent mIntent = packageManagers.getLaunchIntentForPackage("com.huawei.appmarket");//跳转华为商店
                                // The package is set to the Huawei store only on a "HUAWEI" brand
                                // device where that store is installed; otherwise any app that
                                // handles market links can answer.
                                if ("HUAWEI".equals(AppConfig.brand) && mIntent != null) {//当前系统是华为
                                    intent.setPackage("com.huawei.appmarket");
                                }
                                intent.setData(Uri.parse("market://details" + "?id=" + ad.packageName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            // Both paths get ACTION_VIEW, which replaces the action of a launch
                            // intent as well.
                            intent.setAction(Intent.ACTION_VIEW);
                            // If no activity can handle the intent, the exception is caught below
                            // and the click does nothing more.
                            v.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void preloadImage(int type, AdItem ad) {
        // Runs the download as a worker task and returns at once; see ImagePreloadTask for the
        // type values.
        TaskExecutor.getExecutor(1, "native").execute(new ImagePreloadTask(type, ad));
    }

    @Override
    public void loadImage(int type, final ImageView image, final AdItem ad) {
        // new Handler() binds to the calling thread's Looper, so loadImage has to be called from a
        // thread that has one, such as the main thread.
        handler = new Handler();//接收消息的handler
        TaskExecutor.getExecutor(1, "native").execute(new Runnable() {
            public void run() {
                try {
                    if (type == 0) {//icon
                        Bitmap icon = null;
                        if (ad.iconUrl != null && !"".equals(ad.iconUrl)) {//icon地址有效
                            // The cache is read on the worker thread, and the result is written
                            // back on the handler thread.
                            if (AppConfig.bitmapCache.containsKey(ad.iconUrl)) {//内存中有缓存
                                icon = AppConfig.bitmapCache.get(ad.iconUrl);
                            } else {//去网络取icon
                                icon = HttpUtil.downloadBitmap(ad.iconUrl);
                            }
                        }
                        final Bitmap result = icon;
                        handler.post(new Runnable() {
                            public void run() {
                                if (result != null) {//取到数据了
                                    //保存内存
                                    AppConfig.bitmapCache.put(ad.iconUrl, result);
                                    image.setImageBitmap(result);
                                } else {
                                    // A missing URL or a failed download shows the default icon,
                                    // and this holds for all three types.
                                    image.setImageResource(R.drawable.default_bg_icon);
                                }
                            }
                        });
                    } else if (type == 1) {//pic
                        Bitmap pic = null;
                        if (ad.picUrl != null && !"".equals(ad.picUrl)) {//pic地址有效
                            if (AppConfig.bitmapCache.containsKey(ad.picUrl)) {//内存中有缓存
                                pic = AppConfig.bitmapCache.get(ad.picUrl);
                            } else {//去网络取pic
                                pic = HttpUtil.downloadBitmap(ad.picUrl);
                            }
                        }
                        final Bitmap result = pic;
                        handler.post(new Runnable() {
                            public void run() {
                                if (result != null) {//取到数据了
                                    //保存内存
                                    AppConfig.bitmapCache.put(ad.picUrl, result);
                                    image.setImageBitmap(result);
                                } else {
                                    image.setImageResource(R.drawable.default_bg_icon);
                                }
                            }
                        });
                    } else if (type == 2) {//screen
                        // A type other than 0, 1 or 2 matches no branch, so the ImageView keeps
                        // whatever it showed before.
                        Bitmap screen = null;
                        if (ad.screenUrl != null && !"".equals(ad.screenUrl)) {//screen地址有效
                            if (AppConfig.bitmapCache.containsKey(ad.screenUrl)) {//内存中有缓存
                                screen = AppConfig.bitmapCache.get(ad.screenUrl);
                            } else {//去网络取screen
                                screen = HttpUtil.downloadBitmap(ad.screenUrl);
                            }
                        }
                        final Bitmap result = screen;
                        handler.post(new Runnable() {
                            public void run() {
                                if (result != null) {//取到数据了
                                    //保存内存
                                    AppConfig.bitmapCache.put(ad.screenUrl, result);
                                    image.setImageBitmap(result);
                                } else {
                                    image.setImageResource(R.drawable.default_bg_icon);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception thrown here skips the post, so the view gets neither the bitmap
                    // nor the default icon.
                    e.printStackTrace();
                }
            }
        });
    }


}
