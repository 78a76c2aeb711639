package core.app.editor.stats;

import com.obsavel.videoeditor.VideoEditorApplication;

import analytics2.AnalyticsTracker;

/**
 * Ad statistics events (load, show, click of each placement), sent as analytics events with the
 * value as their action.
 */
public final class StatsTracker {
    private StatsTracker() {
    }

    public static void track(String event, String value) {
        AnalyticsTracker.getInstance(VideoEditorApplication.getInstance())
                .logEvent(event, value == null ? "" : value);
    }

    public static void track(String event) {
        track(event, "");
    }
}
