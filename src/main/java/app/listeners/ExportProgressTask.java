/*
 * Polls transcoding progress on each timer tick. The native call fills tools.progressPair, both
 * values are logged, and an empty message with code 0 is sent to the tools handler.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.Tools;

import java.util.TimerTask;

import app.export2.IntLogger;

public class ExportProgressTask extends TimerTask {
    public final Tools tools;

    public ExportProgressTask(Tools tools) {
        this.tools = tools;
    }

    @Override
    public void run() {
        Tools.nativeGetTranscodingRunningInfo(
            tools.progressPair);
        IntLogger.logInt(
                new StringBuilder().append("javaget exportprogress ").append(tools.progressPair[0]).append(":"),
                tools.progressPair[1],
                "VIDEOEDIT");
        tools.handler.sendEmptyMessage(0);
    }
}
