/*
 * Handles the confirm button of the feedback dialog by opening an email chooser whose body holds
 * the typed text followed by a device report. When NetworkStateCallback.connected is false, it
 * only shows a centred toast and leaves the dialog open for a retry. Otherwise it dismisses the
 * dialog and logs the event. It then composes the email only if the trimmed text is non-empty and
 * UserPrefs does not report a currentFeedback time saved today. In every other case it shows a
 * thanks toast instead.
 */
package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.milelia.screenrecorder.capture.R;

import java.io.File;
import java.util.Locale;

import analytics2.AnalyticsTracker;
import app.export2.UserPrefs;

/**
 * Click listener for the confirm button of the write-feedback dialog
 */

public final class FeedbackClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final EditText input;

    public FeedbackClickListener(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        EditText input = this.input;
        if (!NetworkStateCallback.connected) {
            final Toast toast = Toast.makeText(context, R.string.network_is_unavailable, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            dialogInterface.dismiss();
            AnalyticsTracker.getInstance(context).logEvent("WORD_RATE_WRITE_YES", "填写界面点击是");
            String feedback = input.getText().toString();
            feedback = feedback.trim();
            // The timestamp is saved before the chooser opens, so cancelling the chooser still
            // counts as the day's feedback.
            if (!TextUtils.isEmpty(feedback) && !UserPrefs
                    .isSavedTimeToday(context, "currentFeedback")) {
                UserPrefs
                        .setUserLongValue(context, "currentFeedback",
                                System.currentTimeMillis());
                Resources resources = context.getResources();
                Intent intent2 = new Intent("android.intent.action.SENDTO");
                StringBuilder sb = new StringBuilder();
                sb.append(resources.getString(R.string.app_name));
                sb.append(" 3.1.8.0");
                // phoneDate is the app name plus a fixed suffix. It serves both as the subject
                // suffix and as the first line of the report.
                String phoneDate = sb.toString();
                intent2.putExtra("android.intent.extra.SUBJECT",
                        "Suggestions for " + phoneDate);
                String[] arrayOfString = new String[1];
                arrayOfString[0] = "support@vendor.example";
                intent2.putExtra("android.intent.extra.EMAIL", arrayOfString);
                // ACTION_SENDTO with a mailto: data URI limits the chooser to apps that handle
                // email.
                intent2.setData(Uri.parse("mailto:"));

                StringBuilder sb2 = new StringBuilder();
                sb2.append(feedback);
                // Three newlines separate the user's text from the device report that follows.
                sb2.append("\n\n\n");

                sb2.append(phoneDate);
                sb2.append("\n");
                sb2.append(Build.BRAND);
                sb2.append(" ");
                sb2.append(Build.MODEL);
                sb2.append(" Android OS ");
                sb2.append(Build.VERSION.RELEASE);
                sb2.append("\n");
                sb2.append("[CPU]:");
                sb2.append(Build.CPU_ABI);
                sb2.append(" ");
                sb2.append(Build.CPU_ABI2);
                sb2.append("\n");
                sb2.append("[ScreenSize]:");
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
                // Height is written before width, so a portrait screen reads like 2340x1080.
                sb2.append(dm1.heightPixels);
                sb2.append("x");
                sb2.append(dm1.widthPixels);
                sb2.append("\n");
                sb2.append("[ScreenDensity]:");
                sb2.append(dm1.densityDpi);
                sb2.append("\n");
                // app可用内存大小
                sb2.append("APP Free RAM:");
                // Each appendFileSize call is passed a value together with the label that starts
                // the following report entry, so these calls must stay in this order. The Device
                // Available RAM: label is completed by the formatFileSize append further down.
                long appFreeRAM = Runtime.getRuntime().freeMemory();
                FileSizeFormatter.appendFileSize(context, appFreeRAM, sb2, "\n", "APP Total RAM:");

                // app总内存大小
                long appTotalRAM = Runtime.getRuntime().totalMemory();
                FileSizeFormatter.appendFileSize(context, appTotalRAM, sb2, "\n", "APP Max RAM:");

                long appMaxRAM = Runtime.getRuntime().maxMemory();
                FileSizeFormatter.appendFileSize(context, appMaxRAM, sb2, "\n", "Device RAM:");
                // 获取系统内存信息，使用ActivityManager 的 getMemoryInfo(MemoryInfo outInfo)获取
                // 手机可用的内存大小
                ActivityManager activityManager = (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(outInfo);
                // 手机设备总内存分配大小
                long availMem = outInfo.totalMem;
                // availMem here holds MemoryInfo.totalMem and is reported after the Device RAM:
                // label. deviceMaxRAM holds MemoryInfo.availMem and follows the Device Available
                // RAM: label.
                FileSizeFormatter.appendFileSize(context, availMem, sb2, "\n", "Device Available RAM:");
                // 手机设备总内存可用大小
                long deviceMaxRAM = outInfo.availMem;
                sb2.append(Formatter.formatFileSize(context, deviceMaxRAM));
                sb2.append("\n");
                // getExternalFilesDirs can contain null for a volume that is not currently
                // available, hence the null check. Each remaining volume adds a block with a
                // label, total space and usable space.
                File externalFiles[] = context.getExternalFilesDirs(null);
                for (File file : externalFiles) {
                    if (file != null) {
                        long fileTotalSpace = file.getTotalSpace();
                        long fileUsableSpace = file.getUsableSpace();
                        String absFilePath = file.getAbsolutePath();
                        String storageType = "[SD Card]";
                        // Only paths beginning with /storage/emulated/0 are labelled primary
                        // storage; every other path is labelled SD card.
                        if (absFilePath.startsWith("/storage/emulated/0")) {
                            storageType = "[Primary Storage]";
                        }
                        sb2.append(storageType);
                        sb2.append("\n");
                        sb2.append("TotalSpace:");
                        FileSizeFormatter.appendFileSize(context, fileTotalSpace, sb2, "\n", "UsableSpace:");
                        sb2.append(Formatter.formatFileSize(context, fileUsableSpace));
                        sb2.append("\n");

                    }
                }
                Locale currentLocale;
                // From Android N onward the first entry of the locale list is used. Older releases
                // read the single locale field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    currentLocale = resources.getConfiguration().getLocales().get(0);
                } else {
                    currentLocale = resources.getConfiguration().locale;
                }
                sb2.append("[Locale]:");
                sb2.append(currentLocale);
                intent2.putExtra("android.intent.extra.TEXT",
                        sb2.toString());
                Intent intent = Intent.createChooser(intent2,
                        resources.getString(R.string.feedback));
                // NEW_TASK is required when starting an activity from a context that is not an
                // Activity, which this context may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.thanks_for_feedback,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
