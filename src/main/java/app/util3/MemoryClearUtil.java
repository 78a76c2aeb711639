/*
 * Lazily created singleton that starts, at most once per process, a timer which repeatedly kills
 * other packages' background processes and logs free memory before and after. scheduleClear checks
 * a static flag and the kill permission. The timer thread then calls clearMemory, which keeps only
 * processes ranked below visible, skips listed name fragments and kills the rest.
 */
package app.util3;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import app.capture.ui.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MemoryClearUtil {

    private static MemoryClearUtil instance;
    /**
     * Set on the first call and never reset, so later calls return at once, even when that first
     * call found the permission missing.
     */
    private static boolean started;

    public static MemoryClearUtil getInstance() {
        if (instance == null) {
            instance = new MemoryClearUtil();
        }
        return instance;
    }

    public void scheduleClear(final Context context) {

        if (started) {
            return;
        }
        started = true;

        boolean hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.KILL_BACKGROUND_PROCESSES") == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            return;
        }

        // The timer has its own thread; it runs at once and then every 20000 ms (20 s). The
        // context is cast to Activity on each run, so it must be one.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getInstance().clearMemory((Activity) context);
            }
        }, 0, 20000);
    }

    /**
     * 清理后台进程, 释放内存
     *
     * @param mActivity 上下文
     */
    void clearMemory(Activity mActivity) {
        String TAG = "MemoryClearUtil";

        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        am.getRunningServices(100);
        //old
        long old = DeviceUtil.getAvailableMemory(mActivity);
        Logger.logInfo(TAG, "-----------before clear --- memory size: " + FileUtils.formatSize(old, 1073741824L));

        int count = 0;
        if (processList != null) {
            int size = processList.size();
            Logger.logInfo(TAG, "process size:" + size);
            for (int i = 0; i < size; i++) {
                ActivityManager.RunningAppProcessInfo process = processList.get(i);

                Logger.logInfo(TAG, "process importance: " + process.importance + " name : " + process.processName);
                // Larger importance values mean less important processes, so only processes ranked
                // below visible, such as background or cached ones, pass this test.
                if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    String[] packNameList = process.pkgList;
                    if (packNameList != null) {
                        int packSize = packNameList.length;
                        Logger.logInfo(TAG, "child process size:" + packSize);
                        for (int j = 0; j < packSize; j++) {
                            // 防止杀死应用自身
                            if (packNameList[j].contains("com.obsavel") ||
                                    packNameList[j].contains("com.funcamerastudio") ||
                                    packNameList[j].contains("com.bestvideostudio") ||
                                    packNameList[j].contains("screenrecorder.recorder.editor")) {
                                continue;
                            }
                            Logger.logInfo(TAG, "It will be killed, package name : " + packNameList[j]);
                            am.killBackgroundProcesses(packNameList[j]);
                            // The count is per package entry, so a package that appears in several
                            // processes is counted once for each.
                            count++;
                        }
                    }
                }
            }
        }
        //new
        long now = DeviceUtil.getAvailableMemory(mActivity);
        Logger.logInfo(TAG, "-----------afte clear --- memory size: " + FileUtils.formatSize(now, 1073741824L));
        String info = "clear " + count + " process, release:"
                + FileUtils.formatSize(now - old, 1073741824L);
        Logger.logInfo(TAG, info);
    }
}
