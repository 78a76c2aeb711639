/*
 * Uploads any events left in AdStorage from earlier runs, for example batches written back after a
 * failed upload. Storage is cleared before calling NativeAdController.reportData, which writes the
 * batch back if the upload fails again.
 */
package app.ads4;

import org.json.JSONArray;

import app.ads4.AppConfig;
import app.ads4.AdStorage;
import app.ads4.Logger;

/**
 * 上报 初始化上报以前的数据
 */
public class PendingReportTask implements Runnable {
    public final NativeAdController controller;

    public PendingReportTask(NativeAdController control) {
        this.controller = control;
    }

    @Override
    public void run() {
        JSONArray array = new JSONArray();
        try {
            String resultStr = AdStorage.loadEvents(AppConfig.context);
            if (resultStr != null && !"".equals(resultStr)) {
                array = new JSONArray(resultStr);
            }
            String reportStr = array.toString();
            // A missing, empty or "[]" stored value gives length 0, and nothing is sent.
            if (array.length() > 0) {//有未上报的数据
                Logger.log("初始化上报数据=" + reportStr);
                // Clearing before the upload lets new events start a fresh batch while this one is
                // sent.
                AdStorage.saveEvents(AppConfig.context, "");
                NativeAdController.reportData(this.controller, reportStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
