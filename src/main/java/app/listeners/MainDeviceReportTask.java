/*
 * Sends device information built from the activity's application context to the server and only
 * logs the outcome.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.MainActivity;

import app.material.update.ResultCallback;
import app.material.update.ServerApi;
import app.editor.listeners.LogHelper;
import app.capture.ui.Logger;

/*异步执行上报设备信息*/
public class MainDeviceReportTask implements Runnable {
    public final MainActivity activity;

    public MainDeviceReportTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The catch covers exceptions thrown while building the info or starting the request. The
        // callback results are only logged and never reach the UI.
        try {
            ServerApi.reportDevice(MainActivity.buildDeviceInfo(this.activity.appContext), new ResultCallback() {
                @Override
                public void onFailed(String str) {
                    LogHelper.log("resReportDevice=", str, "cxs");
                }

                @Override
                public void onSuccess(Object obj) {
                    Logger.logInfo("cxs", "initReportDevice=" + obj);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
