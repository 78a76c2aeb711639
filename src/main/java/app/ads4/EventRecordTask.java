/*
 * Adds one display or click event for an ad to the pending event batch in AdStorage. Once the
 * batch holds ten events, it clears storage and uploads them through
 * NativeAdController.reportData.
 */
package app.ads4;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads4.AppConfig;
import app.ads4.AdItem;
import app.ads4.AdStorage;
import app.ads4.Logger;

/**
 * 记录事件
 */
public class EventRecordTask implements Runnable {
    public final int type;// 2 显示 3 点击
    public final AdItem ad;
    /**
     * Passed on to reportData when a full batch is uploaded.
     */
    public final NativeAdController controller;

    public EventRecordTask(NativeAdController control, AdItem item, int t) {
        this.controller = control;
        this.ad = item;
        this.type = t;
    }

    @Override
    public void run() {
        JSONArray array = new JSONArray();
        try {
            String resultStr = AdStorage.loadEvents(AppConfig.context);
            //获取缓存中记录的时间
            long oldTime = AdStorage.loadTime(AppConfig.context);
            if (resultStr != null && !"".equals(resultStr)) {
                array = new JSONArray(resultStr);
            }
            //增加一条数据
            JSONObject eventObj = new JSONObject();
            eventObj.put("advertId", this.ad.advertId);
            eventObj.put("adId", this.ad.id);
            long nowTime = System.currentTimeMillis();
            long differTime = nowTime - oldTime;
            // time holds the ms since the stored time, for example 4000 - 1000 = 3000; when that
            // difference is zero or negative, the current time is sent instead.
            eventObj.put("time", differTime > 0 ? differTime : nowTime);
            eventObj.put("type", this.type);
            Logger.log("记录事件=" + eventObj.toString());
            // Putting at index length() appends the event after every stored one.
            array.put(array.length(), eventObj);
            String insertStr = array.toString();
            if (array.length() > 9) {//大于等于10个数据上报
                Logger.log("大于等于10个数据上报=" + insertStr);
                // Storage is emptied before the upload; reportData writes the batch back if the
                // upload fails.
                AdStorage.saveEvents(AppConfig.context, "");
                NativeAdController.reportData(this.controller, insertStr);
            } else {
                AdStorage.saveEvents(AppConfig.context, insertStr);
            }
        } catch (Exception e) {
            // A corrupt stored array makes the JSONArray constructor throw, so the new event is
            // dropped and storage stays unchanged.
            e.printStackTrace();
        }
    }
}
