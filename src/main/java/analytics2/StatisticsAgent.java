package analytics2;

import com.obsavel.videoeditor.VideoEditorApplication;

/** Static shortcuts that send one analytics event (with an optional action) through AnalyticsTracker. */
public final class StatisticsAgent {

    private StatisticsAgent() {
    }

    public static void onEvent(String event, String action) {
        AnalyticsTracker.getInstance(VideoEditorApplication.getInstance())
                .logEvent(event, action == null ? "" : action);
    }

    public static void onEvent(String event) {
        onEvent(event, "");
    }
}
