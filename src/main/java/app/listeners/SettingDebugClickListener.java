/*
 * Hidden debug action on the settings screen: two taps within two seconds show a toast. The toast
 * lists the channel, package, model, hardware, Android ID and version, screen size, CPU, storage
 * and network details. The activity's lastTapTime carries the tap state from one click to the
 * next.
 */
package app.listeners;

import android.os.Build;
import android.view.View;

import com.obsavel.videoeditor.activity.SettingActivity;

import device.info.DeviceInfo;
import app.capture.ui.ToastHelper;
import app.util3.DeviceUtil;
import app.util3.FileUtils;

public class SettingDebugClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingDebugClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    // A second tap within two seconds shows the device information
    @Override
    public void onClick(View view) {
        // A first tap, or one more than 2000 ms after the last, only records the time. Taps at
        // 1000 and 2500 ms are 1500 ms apart, so the second one shows the info.
        if (this.activity.lastTapTime <= 0 || System.currentTimeMillis() - this.activity.lastTapTime > 2000) {
            this.activity.lastTapTime = System.currentTimeMillis();
            return;
        }
        // Any exception in this block drops the toast silently. lastTapTime is not reset after
        // showing, so another tap within two seconds shows the toast again.
        try {
            // The channel comes from the UMENG_CHANNEL meta-data, with GOOGLEPLAY passed as the
            // default.
            String str = String.valueOf("" + "umeng:" + FileUtils.getMetaData(this.activity.context, "UMENG_CHANNEL", "GOOGLEPLAY")) + "\npackagename:com.milelia.screenrecorder.capture";
            String serial = DeviceUtil.androidId;
            String str2 = String.valueOf(String.valueOf(str) + "\nphoneModel:" + Build.MODEL) + "\nProduct:" + Build.PRODUCT;
            String str3 = String.valueOf(String.valueOf(str2) + "\nbrandHW:" + DeviceUtil.getHardwareInfo()) + "\nAndroidId:" + DeviceUtil.getAndroidId(this.activity.context);
            String str4 = String.valueOf(str3) + "\nAndroidOS:" + DeviceUtil.getAndroidVersionName() + "(" + Build.VERSION.SDK_INT + ")";
            // The screen size is cached first when either side reads 0, so the size line below
            // reads the cached values.
            if (DeviceUtil.getShortSide(this.activity.context) == 0 || DeviceUtil.getLongSide(this.activity.context) == 0) {
                DeviceUtil.cacheScreenSize(this.activity.context);
            }
            String str5 = String.valueOf(str4) + "\nwidthHeight=" + DeviceUtil.getLongSide(this.activity.context) + "*" + DeviceUtil.getShortSide(this.activity.context);
            String str6 = String.valueOf(str5) + "\ncurCpuName:" + DeviceUtil.getCpuName() + "\ncoreNum:" + DeviceUtil.getCpuCoreCount();
            DeviceUtil.getCpuInfoCache();
            String str7 = String.valueOf(str6) + "\ncommand=" + Build.CPU_ABI + "\nmaxCpu:" + DeviceUtil.getMaxCpuFreq() + "\nminCpu:" + DeviceUtil.getMinCpuFreq() + "\ncurCpu:" + DeviceUtil.getCurrentCpuFreq();
            String storageInfo = DeviceInfo.getStorageInfo(this.activity.context);
            String str8 = String.valueOf(str7) + storageInfo;
            ToastHelper.showToastWithOptions(String.valueOf(str8) + "\nphoneNet=" + DeviceUtil.getNetworkInfoText(this.activity.context) + "\n", -1, 10000);
        } catch (Exception ignored) {
        }
    }
}
