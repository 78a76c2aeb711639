/*
 * Handler that turns export messages into UI updates on the Tools export screen. Any message whose
 * data bundle carries an errcode string aborts the export: it shows the error, stops the timer and
 * the export, closes the dialog and the host activity, and cancels the notification if one was
 * shown. Otherwise, what 0 refreshes progress from Tools' shared pair, 1 shows the merge info
 * toast and closes the dialog, and 2 finishes by choosing the output path by edit type and passing
 * it to the listener.
 */
package app.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.material.update.DownloadNotifier;
import app.util3.ExportCrashUtil;

import org.dradelor.videoeditor.database.SerializeEditData;

public class ExportHandler extends Handler {
    public final Tools tools;

    public ExportHandler(Tools tools) {
        this.tools = tools;
    }

    @Override
    public void handleMessage(Message msg) {
        // The error check runs before the switch, so an errcode takes priority over any what
        // value.
        Bundle b = msg.getData();
        if (b != null) {
            String error = b.getString("errcode");
            if (error != null) {
                ToastHelper.showToastWithOptions(error, -1, 1);
                tools.cancelProgressTimer();
                tools.abortExport();
                tools.exportDialog.dismiss();
                tools.hostActivity.finish();
                if (tools.notifyed) {
                    DownloadNotifier.manager.cancel(tools.notificationId);
                    return;
                }
                return;
            }
        }
        switch (msg.what) {
            case 0: {
                // The percentage is index 1 times 100 divided by index 0, and both values must be
                // positive; for example, 450 and 900 give 50. Values above 100 are displayed as
                // 100, but the raw percentage is still passed to ExportCrashUtil and the
                // notification.
                int[] progressValues = tools.progressPair;
                if (progressValues[0] > 0 && progressValues[1] > 0) {
                    int progress = progressValues[1] * 100 / progressValues[0];
                    if (progress <= 100) {
                        tools.progressBar.setProgress(progress);
                    } else {
                        tools.progressBar.setProgress(100);
                    }
                    ExportCrashUtil.getInstance().saveExportingProgress("" + progress);
                    if (progress <= 100) {
                        LabelUtils.setLabel(progress, "/100", tools.progressText);
                    } else {
                        tools.progressText.setText("100/100");
                    }
                    Logger.logError("cxs", "\u6b63\u5728\u5bfc\u51fa=" + progress);
                    if (tools.notifyed) {
                        DownloadNotifier.update(tools.outputFileName, tools.notificationId, progress);
                    }
                }
                return;
            }
            case 1:
                ToastHelper.showToastWithOptions(tools.hostActivity.getResources().getString(R.string.merge_info), -1, 1);
                tools.cancelProgressTimer();
                if (tools.exportDialog != null) {
                    tools.exportDialog.dismiss();
                    Logger.logInfo("cxs", "startVideoExport case 1 ");
                    return;
                }
                return;
            case 2:
                // Ignored unless an export task is set.
                if (tools.task != null) {
                    if (tools.notifyed) {
                        DownloadNotifier.update(tools.outputFileName, tools.notificationId, 100);
                    }
                    tools.progressBar.setProgress(100);
                    tools.cancelProgressTimer();
                    SerializeEditData editData = tools.editData;
                    // Edit types 0, 5 and 6 take the first trim path, type 1 takes the first split
                    // path, and every other type takes the first merge path.
                    int editType = editData.editType;
                    if (editType == 0) {
                        tools.lastPath = editData.trimFilePath.get(0);
                    } else if (editType == 5) {
                        tools.lastPath = editData.trimFilePath.get(0);
                    } else if (editType == 1) {
                        tools.lastPath = editData.splitOutputFilePath.get(0);
                    } else if (editType == 6) {
                        tools.lastPath = editData.trimFilePath.get(0);
                    } else {
                        tools.lastPath = editData.mergeOutputFilePath.get(0);
                    }
                    // A failure while dismissing the dialog shows the out-of-memory message
                    // instead of propagating.
                    try {
                        Activity hostActivity = tools.hostActivity;
                        if (hostActivity != null && !hostActivity.isFinishing()
                                && !VideoEditorApplication.isActivityDestroyed(tools.hostActivity)
                                && tools.exportDialog.isShowing()) {
                            tools.exportDialog.dismiss();
                        }
                    } catch (Exception e) {
                        ToastHelper.showToastWithOptions(tools.hostActivity.getResources().getString(R.string.export_outofmemory), -1, 1);
                    }
                    Logger.logInfo("cxs", "dialog.dismiss handleFinish");
                    // The listener receives the chosen path even when dismissing failed.
                    Tools.MediaDatabaseListener listener = tools.listener;
                    if (listener != null) {
                        listener.onExportSuccess(tools.lastPath, null);
                    }
                }
                return;
            default:
                return;
        }
    }
}
