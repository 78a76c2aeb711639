/*
 * Handles an install broadcast intent by reporting an install event (type 4) for an ad the user
 * has clicked. It looks up the installed package in AppConfig.clickedAds, which bindView fills on
 * click, then adds the event to the stored batch and uploads the whole batch at once, whatever its
 * size.
 */
package app.ads4;

import android.content.Intent;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads4.AppConfig;
import app.ads4.AdItem;
import app.ads4.AdStorage;
import app.ads4.Logger;

/**
 * 安装完成后，直接上报
 */
public class InstallReportTask implements Runnable {
    public final NativeAdController controller;
    public final Intent intent;

    public InstallReportTask(NativeAdController control, Intent i) {
        this.controller = control;
        this.intent = i;
    }

    @Override
    public void run() {
        try {
            if (this.intent == null || this.intent.getDataString() == null) {
                return;
            }
            // For package data such as "package:com.foo", the scheme-specific part gives the
            // package name "com.foo".
            String pkg = URI.create(intent.getDataString()).getSchemeSpecificPart();
            // clickedAds is keyed by package name, so only installs of packages the user clicked
            // on are reported.
            if (!AppConfig.clickedAds.containsKey(pkg)) {//安装的包名不是目前的包名
                return;
            }
            AdItem ads = AppConfig.clickedAds.get(pkg);
            if (!ads.clicked) {//还没有点击呢这里直接就安装了，不上报
                return;
            }
            // The stored batch is loaded and time is computed the same way as in EventRecordTask,
            // so pending events go up together with the install.
            JSONArray array = new JSONArray();
            String resultStr = AdStorage.loadEvents(AppConfig.context);
            //获取缓存中记录的时间
            long oldTime = AdStorage.loadTime(AppConfig.context);
            if (resultStr != null && !"".equals(resultStr)) {
                array = new JSONArray(resultStr);
            }
            //增加一条数据
            JSONObject eventObj = new JSONObject();
            eventObj.put("advertId", ads.advertId);
            eventObj.put("adId", ads.id);
            long nowTime = System.currentTimeMillis();
            long differTime = nowTime - oldTime;
            eventObj.put("time", differTime > 0 ? differTime : nowTime);
            eventObj.put("type", 4);//安装
            array.put(array.length(), eventObj);
            String insertStr = array.toString();
            //安装之后，直接上报数据
            Logger.log("安装成功，直接上报数据=" + insertStr);
            // Storage is cleared first; reportData writes the batch back if the upload fails.
            AdStorage.saveEvents(AppConfig.context, "");
            // The clickedAds entry is not removed, so a later install of the same package reports
            // again.
            NativeAdController.reportData(this.controller, insertStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
