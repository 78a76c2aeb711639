/*
 * Fetches the in-house app ad list from the server, caches the raw JSON, and fills the
 * application's shared home and share ad lists with the entries whose apps are not installed.
 * getRequestData sends the request. The reply is handled by handleRequestResult, which code
 * outside this class reaches through the static onRequestResult. On success it parses the JSON
 * into MySelfAdResponse and passes it to parseMySelfData, which rebuilds
 * VideoEditorApplication.homeAdList and shareAdList, preloads flagged icons through onPreloadImage
 * and broadcasts an intent so receivers can reread the lists. Every result, success or not, then
 * starts the AdPowerControl request.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;


import app.ad.frequency.AdNetworkLists;



import app.billing4.MultiCallback;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.bean.MySelfAdResponse;
import com.obsavel.videoeditor.bean.MySelfAdResponse.HomeAppListBean;
import com.obsavel.videoeditor.bean.MySelfAdsRequestParam;


import app.export2.UserPrefs;

import analytics2.StatisticsAgent;

import app.capture.ui.Logger;

import app.util3.BitmapLoader;
import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util3.UniqueIdGenerator;

public class AdMySelfControl {
    private static final String TAG = "AdMySelfControl";
    /**
     * Shared instance, created lazily by getInstace and then reused, since it is held in a static
     * field.
     */
    private static AdMySelfControl sAdMySelfControl;
    /**
     * Package name of the last clicked home-page ad, read and written through the accessors below;
     * the constructor starts it as an empty string.
     */
    private String mHoemClickPackageName;
    /**
     * Set to true at the end of handleRequestResult on both the success and the failure path;
     * nothing in this class sets it back to false.
     */
    public boolean mIsRequestFailed = false;
    /**
     * Package name of the last clicked share-page ad; the constructor starts it as an empty
     * string.
     */
    private String mShareClickPackageName;

    public AdMySelfControl() {
        this.mShareClickPackageName = "";
        this.mHoemClickPackageName = "";
    }

    /**
     * Returns the single shared instance, creating it on the first call, so the stored click
     * package names are seen by every caller.
     */
    public static AdMySelfControl getInstace() {
        if (sAdMySelfControl == null) {
            AdMySelfControl control = new AdMySelfControl();
            sAdMySelfControl = control;
        }
        return sAdMySelfControl;
    }

    /**
     * Sends the in-house ad list request. The parameters carry a fixed action path, package name,
     * OS type and version name, plus the channel from the UMENG_CHANNEL manifest metadata (default
     * GOOGLEPLAY), the installed version code, the app language and a fresh request id. An
     * analytics event is logged before sending, and the reply goes to a MultiCallback built from
     * this instance, the context and the handler.
     */
    public void getRequestData(Context context, Handler handler) {
        StatisticsAgent.onEvent("ADS_MY_SELF_REQUEST_DATA");
        MySelfAdsRequestParam param = new MySelfAdsRequestParam();
        param.setActionId("/shuffleClient/getAppInfo.htm");
        param.setPkgName("com.milelia.screenrecorder.capture");
        param.setUmengChannel(FileUtils.getMetaData(context, "UMENG_CHANNEL", "GOOGLEPLAY"));
        param.setOsType("1");
        param.setAppVerName("3.1.8.0");
        param.setAppVerCode(DeviceUtil.getVersionCode(VideoEditorApplication.getInstance()));
        param.setLang(VideoEditorApplication.lang);
        param.setRequesId(UniqueIdGenerator.generateId());
        new VSCommunityRequest.Builder().putParam(param, context, new MultiCallback(this, context, handler)).sendRequest();
    }

    /**
     * Code 1 means success: the raw JSON is committed to the user_info preferences under
     * MySelfAdData, then parsed and applied. Any other code only logs. Both paths then set
     * mIsRequestFailed and start the AdPowerControl request, so that request always follows this
     * one when no exception is thrown.
     */
    private void handleRequestResult(Context context, Handler handler, String actionId, int code, String msg) {
        if (code == 1) {
            Logger.logDebug(TAG, String.format("actionID=%s,code =%d,msg = %s", new Object[]{actionId, Integer.valueOf(code), msg}));
            String[] networks = AdNetworkLists.bannerNetworks;
            Logger.logInfo("a", "获取自己广告加载成功");
            VideoEditorApplication.getInstance();
            int archVersion = Tools.cpuArchVersion;
            SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putString("MySelfAdData", msg);
            // commit writes synchronously, so the cached JSON is stored before parsing; a
            // malformed reply then throws from fromJson and skips the parse, the flag and the
            // power request below.
            editor.commit();
            parseMySelfData(context, new Gson().fromJson(msg.toString(), MySelfAdResponse.class));
        } else {
            String[] networks = AdNetworkLists.bannerNetworks;
            Logger.logInfo("a", "获取自己广告加载失败");
            VideoEditorApplication.getInstance();
            int archVersion = Tools.cpuArchVersion;
        }
        this.mIsRequestFailed = true;
        AdPowerControl.getInstace().getRequestData(context);
    }

    /**
     * Rebuilds both shared ad lists from a parsed response and broadcasts intent_broadcast_ad at
     * the end in every case, even when both lists are null. Each list is emptied first, then
     * refilled in server order with the entries whose package is not installed; entries whose
     * is_preload is 1 also get their icon preloaded. The response must be non-null, because its
     * getters are called without a check.
     */
    public void parseMySelfData(Context context, MySelfAdResponse mySelfAdResponse) {
        // Index for the share-list loop below, declared here and still 0 when that loop starts.
        int i = 0;
        if (mySelfAdResponse.getHomeAppList() != null && mySelfAdResponse.getHomeAppList().size() >= 0) {
            String[] networks = AdNetworkLists.bannerNetworks;
            StringBuilder sb = new StringBuilder();
            sb.append("首页自己广告过滤是否以安装开始 = ");
            sb.append(mySelfAdResponse.getHomeAppList().size());
            Logger.logInfo("a", sb.toString());
            VideoEditorApplication.getInstance();
            // The shared list is emptied before refilling so entries from an earlier response do
            // not remain; the final clear() leaves it empty whatever the index loop removed.
            if (VideoEditorApplication.homeAdList != null) {
                for (int j = 0; j < VideoEditorApplication.homeAdList.size(); j++) {
                    VideoEditorApplication.homeAdList.remove(j);
                }
                VideoEditorApplication.homeAdList.clear();
            }
            for (int index = 0; index < mySelfAdResponse.getHomeAppList().size(); index = index + 1) {
                if (!VideoEditorApplication.isAppInstalled(mySelfAdResponse.getHomeAppList().get(index).getPackage_name())) {
                    // Subscribers, as reported by getGooglePlaySub, only get entries whose is_ad
                    // is not 1, while others get every uninstalled entry. Example: A (installed),
                    // B (is_ad 1) and C (is_ad 0, is_preload 1) give a subscriber [C] and others
                    // [B, C]; C's icon is preloaded in both cases.
                    if (UserPrefs.getGooglePlaySub(context)) {
                        if (((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index)).getIs_ad() != 1) {
                            VideoEditorApplication.homeAdList.add((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index));
                            if (((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index)).getIs_preload() == 1) {
                                String[] itemNetworks = AdNetworkLists.bannerNetworks;
                                Logger.logInfo("a", "首页自己广告图片预加载package_name =" + ((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index)).getPackage_name());
                                onPreloadImage("home", ((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index)).getIcon_url());
                            }
                        }
                    } else {
                        VideoEditorApplication.homeAdList.add((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index));
                        if (((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index)).getIs_preload() == 1) {
                            String[] itemNetworks = AdNetworkLists.bannerNetworks;
                            Logger.logInfo("a", "首页自己广告图片预加载package_name =" + ((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index)).getPackage_name());
                            onPreloadImage("home", ((HomeAppListBean) mySelfAdResponse.getHomeAppList().get(index)).getIcon_url());
                        }
                    }
                }
            }
            VideoEditorApplication.getInstance();
            Logger.logDebug(TAG, "首页自己广告过滤是否以安装结束 = " + VideoEditorApplication.homeAdList.size());
        }
        // The share-page list uses the same install filter and icon preloading as the home list,
        // but with no subscription check on is_ad.
        if (mySelfAdResponse.getShareAppList() != null && mySelfAdResponse.getShareAppList().size() >= 0) {
            String[] networks = AdNetworkLists.bannerNetworks;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("结果页自己广告过滤是否以安装开始 = ");
            sb2.append(mySelfAdResponse.getShareAppList().size());
            Logger.logInfo("a", sb2.toString());
            VideoEditorApplication.getInstance();
            if (VideoEditorApplication.shareAdList != null) {
                for (int j = 0; j < VideoEditorApplication.shareAdList.size(); j++) {
                    VideoEditorApplication.shareAdList.remove(j);
                }
                VideoEditorApplication.shareAdList.clear();
            }
            for (; i < mySelfAdResponse.getShareAppList().size(); i++) {
                if (!VideoEditorApplication.isAppInstalled(mySelfAdResponse.getShareAppList().get(i).getPackage_name())) {
                    VideoEditorApplication.shareAdList.add(mySelfAdResponse.getShareAppList().get(i));
                    if (mySelfAdResponse.getShareAppList().get(i).getIs_preload() == 1) {
                        String[] itemNetworks = AdNetworkLists.bannerNetworks;
                        Logger.logInfo("a", "结果页自己广告图片预加载package_name =" + mySelfAdResponse.getShareAppList().get(i).getPackage_name());
                        onPreloadImage("share", mySelfAdResponse.getShareAppList().get(i).getIcon_url());
                    }
                }
            }
            String[] resultNetworks = AdNetworkLists.bannerNetworks;
            VideoEditorApplication.getInstance();
            Logger.logInfo("a", "结果页自己广告过滤是否以安装结束 = " + VideoEditorApplication.shareAdList.size());
        }
        // Sent only after both lists have been rebuilt, so receivers read the updated contents.
        context.sendBroadcast(new Intent("com.obsavel.videoeditor.intent_broadcast_ad"));
    }

    /**
     * Fetches an ad icon through the application's image loader with no target view, ahead of
     * display. type only chooses the log text: "home" logs as home page, and any other value logs
     * as result page.
     */
    private void onPreloadImage(final String type, String url) {
        // Every callback only writes a log line; none of them changes state or retries the load.
        ImageLoadingListener lis = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if (type.equals("home")) {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取首页自己广告图片预加载开始");
                } else {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取结果页自己广告图片预加载开始");
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (type.equals("home")) {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取首页自己广告图片预加载结束");
                } else {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取结果页自己广告图片预加载结束");
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (type.equals("home")) {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取首页自己广告图片预加载成功");
                } else {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取结果页自己广告图片预加载成功");
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (type.equals("home")) {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取首页自己广告图片预加载取消");
                } else {
                    String[] networks = AdNetworkLists.bannerNetworks;
                    Logger.logInfo("a", "获取结果页自己广告图片预加载取消");
                }
            }
        };
        VideoEditorApplication mApplication = VideoEditorApplication.getInstance();
        DisplayImageOptions options = BitmapLoader.decodeBitmap(0, true, true, true);
        // The application's loader is created on demand; if it is still not initialised
        // afterwards, the method throws IllegalStateException instead of loading.
        if (mApplication.imageLoader == null) {
            mApplication.initImageLoader();
        }
        ImageLoader imageLoader = mApplication.imageLoader;
        if (!imageLoader.isInited()) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        DisplayMetrics displayMetrics = mApplication.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // The target size is the full screen in pixels, for example 1080 by 1920 on such a
        // display, with CROP scaling; NonViewAware gives the loader that size and scale type
        // without a real view.
        ImageSize imageSize = new ImageSize(widthPixels, heightPixels);
        imageLoader.displayImage(url, new NonViewAware(url, imageSize, ViewScaleType.CROP), options, lis, null);
    }

    /**
     * Package name stored for the last share-page ad click; empty until setShareClickPackageName
     * is called.
     */
    public String getShareClickPackageName() {
        return this.mShareClickPackageName;
    }

    public void setShareClickPackageName(String shareClickPackageName) {
        this.mShareClickPackageName = shareClickPackageName;
    }

    /**
     * Package name stored for the last home-page ad click; empty until setHoemClickPackageName is
     * called.
     */
    public String getHoemClickPackageName() {
        return this.mHoemClickPackageName;
    }

    public void setHoemClickPackageName(String hoemClickPackageName) {
        this.mHoemClickPackageName = hoemClickPackageName;
    }

    /**
     * Static entry point that forwards a request result to the given instance's private
     * handleRequestResult, so code outside this class can deliver the reply.
     */
    public static void onRequestResult(AdMySelfControl control, Context context, Handler handler, String actionId, int code, String msg) {
        control.handleRequestResult(context, handler, actionId, code, msg);
    }
}
