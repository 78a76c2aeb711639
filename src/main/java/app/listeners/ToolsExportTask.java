/*
 * Runs one native export job for the tools screen and reports the result to its handler. If
 * compress dimensions are set, the job is compression. Otherwise editType picks multi-trim (5),
 * reverse (6) or plain trim. Each path first records the edit data with ExportCrashUtil under its
 * own code.
 */
package app.listeners;

import android.os.SystemClock;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;

import app.capture.ui.Logger;
import app.util3.ExportCrashUtil;

import org.dradelor.videoeditor.database.SerializeEditData;

public class ToolsExportTask implements Runnable {
    public final Tools tools;

    public ToolsExportTask(Tools tools) {
        this.tools = tools;
    }

    @Override // java.lang.Runnable
    public void run() {
        int compressVideo;
        Logger.logInfo("Tools", "startVideoExport20 begin exporting");
        // Records the start time in uptime milliseconds.
        this.tools.elapsedTime = SystemClock.uptimeMillis();
        SerializeEditData editData = this.tools.editData;
        // Compression runs only when both the compress width and the compress height are non-zero.
        if (editData.compressWidth == 0 || editData.compressHeight == 0) {
            int i = editData.editType;
            if (i == 5) {
                ExportCrashUtil.getInstance().exportFromSerializedData(this.tools.editData, 5);
                compressVideo = Tools.nativeMultiAVTrim(this.tools.editData);
            } else if (i == 6) {
                ExportCrashUtil.getInstance().exportFromSerializedData(this.tools.editData, 5);
                compressVideo = Tools.nativeVideoReverse(this.tools.editData);
            } else if (i == 0) {
                ExportCrashUtil.getInstance().exportFromSerializedData(this.tools.editData, 7);
                compressVideo = Tools.nativeAVTrim(this.tools.editData);
            } else {
                ExportCrashUtil.getInstance().exportFromSerializedData(this.tools.editData, 4);
                compressVideo = Tools.nativeAVTrim(this.tools.editData);
            }
        } else {
            ExportCrashUtil.getInstance().exportFromSerializedData(this.tools.editData, 6);
            compressVideo = Tools.nativeVideoCompress(this.tools.editData);
        }
        Logger.logInfo("Tools", "startVideoExport20 end exporting");
        // The export state is reset before the result is checked, so it also resets after a
        // failure.
        VideoEditorApplication.toolExportState = 0;
        // A non-zero native result is treated as failure: message 1 is sent, and the recorded
        // crash state is not cleared.
        if (compressVideo != 0) {
            this.tools.handler.sendEmptyMessage(1);
            Tools.isExporting = false;
            return;
        }
        // durationMs holds the uptime at the end of the export, not a difference between two
        // times.
        this.tools.durationMs = SystemClock.uptimeMillis();
        Tools tools = this.tools;
        long durationMs = tools.durationMs;
        long elapsedTime = tools.elapsedTime;
        // Success sends message 2, and only then is the export state cleared.
        this.tools.handler.sendEmptyMessage(2);
        Tools.isExporting = false;
        ExportCrashUtil.getInstance().clearExportState();
    }
}
