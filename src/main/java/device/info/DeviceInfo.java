/*
 * Builds a multi-line text report of the running device and app for diagnostics. getDeviceInfo
 * writes OS, app version, model, locale, screen, CPU and network lines between two star rules, and
 * takes the memory and storage lines from getStorageInfo. Most values come from DeviceUtil, Build
 * and Tools. An exception anywhere in the report is turned into stack trace text, so callers get a
 * string back instead of the exception.
 */
package device.info;

import android.content.Context;
import android.os.Build;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;

import app.util.StringUtils;

import app.capture.ui.Logger;

import app.util3.DeviceUtil;
import app.util3.FileUtils;

public class DeviceInfo
{
    public static String deviceInfo;

    /**
     * A null context falls back to the application context before any DeviceUtil call that needs
     * one. If any step throws, the half-built report is dropped and Logger's stack trace text is
     * returned in its place.
     */
    public static String getDeviceInfo(Context context)
    {
        String str = null;
        try
        {
            if (context == null)
            {
                context = VideoEditorApplication.getAppContext();
            }
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("\n*************************************************************\n");
            localStringBuilder.append("Current device info:\n");
            str = DeviceUtil.getAndroidVersionName();
            String str2 = DeviceUtil.androidId;
            localStringBuilder.append("\nosVer:").append(str).append("(").append(Build.VERSION.SDK_INT).append(")");
            localStringBuilder.append("\nappVer:").append(DeviceUtil.getVersionName(context)).append("(" + DeviceUtil.getVersionCode(context) + ")");
            localStringBuilder.append("\nphoneModel:").append(Build.MODEL).append("(" +
                    Build.PRODUCT + ")");
            localStringBuilder.append("\nlanguage:").append(DeviceUtil.getLocaleTag());
            localStringBuilder.append("\nscreen w*h:[").append(DeviceUtil.getLongSide(context)).append("*").append(DeviceUtil.getShortSide(context)).append("]");
            localStringBuilder.append("\ncurCpuName:").append(DeviceUtil.getCpuName());
            DeviceUtil.logCpuAbi();
            localStringBuilder.append("\ncommand:").append(Build.CPU_ABI);
            localStringBuilder.append("\nmaxCpu:").append(DeviceUtil.getMaxCpuFreq()).append("(" + DeviceUtil.getCpuCoreCount() + " cores)");
            localStringBuilder.append(" --- minCpu:").append(DeviceUtil.getMinCpuFreq());
            localStringBuilder.append(" --- curCpu:").append(DeviceUtil.getCurrentCpuFreq());
            // The storage text begins with its own newline, so it starts a fresh line after the
            // CPU frequencies.
            localStringBuilder.append(getStorageInfo(context));
            localStringBuilder.append("\nphoneNet=").append(DeviceUtil.getNetworkInfoText(context)).append("\n");
            localStringBuilder.append("\n*************************************************************\n");

            str = localStringBuilder.toString();

            return str;

        } catch (Exception e)
        {
            e.printStackTrace();
            return Logger.stackTraceToString(e);
        }
    }

    /**
     * Every FileUtils.formatSize call here passes the same second argument, 1073741824 (1024
     * cubed). VideoEditorApplication.useSecondaryStorage() picks the storage to report: the
     * external branch queries Tools with 2 and the internal branch with 1, and the chosen label
     * goes in before the two sizes. Unlike getDeviceInfo, this method catches nothing, so a
     * throwing call reaches the caller.
     */
    public static String getStorageInfo(Context paramContext)
    {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("\nRamAllMem:").append(FileUtils.formatSize(DeviceUtil.getTotalMemory(), 1073741824L));
        localStringBuilder.append(" --- RamAvaiMem:").append(FileUtils.formatSize(DeviceUtil.getAvailableMemory(paramContext), 1073741824L));
        // Runtime.maxMemory is the heap limit of this process, not the device's RAM.
        localStringBuilder.append(" --- AppMaxRam:").append(FileUtils.formatSize(Runtime.getRuntime().maxMemory(), 1073741824L));
        boolean isExternal = VideoEditorApplication.useSecondaryStorage();
        long sdCardFreeSize;
        // Both branches below overwrite these zeros, so a zero never reaches the output from here.
        sdCardFreeSize = 0;
        long sdCardAllSize = 0;
        if (isExternal)
        {
            localStringBuilder = new StringBuilder(StringUtils.concat(localStringBuilder.toString(), "\nRomType:External Storage"));
            sdCardFreeSize = Tools.getSdCardFreeSize(2);
            sdCardAllSize = Tools.getSdCardTotalSize(2);

        } else
        {
            localStringBuilder = new StringBuilder(StringUtils.concat(localStringBuilder.toString(), "\nRomType:Internal Storage"));
            sdCardFreeSize = Tools.getSdCardFreeSize(1);
            sdCardAllSize = Tools.getSdCardTotalSize(1);
        }
        localStringBuilder.append(" --- RomTotalSize:").append(FileUtils.formatSize(sdCardAllSize, 1073741824L));
        localStringBuilder.append(" --- RomFreeSize:").append(FileUtils.formatSize(sdCardFreeSize, 1073741824L));
        return localStringBuilder.toString();
    }
}
