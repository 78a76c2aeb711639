/*
 * Logs one settings analytics event, resolving the tracker from the fragment's activity and
 * passing the event id and place label through unchanged.
 */
package app.editor.listeners;

import analytics2.AnalyticsTracker;

import com.dravelor.recorder.editor.SettingFragment;

public final class SettingsEventLogger {

    public static void logEvent(SettingFragment settingFragment, String analyticsId, String placeIdentifier) {
        AnalyticsTracker.AnalyticsHolder.resolveInstance(settingFragment.getActivity()).logEvent(analyticsId, placeIdentifier);
    }
}
