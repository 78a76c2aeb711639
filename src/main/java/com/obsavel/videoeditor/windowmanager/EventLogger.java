/*
 * Sends an analytics event name and description through the tracker bound to the service's
 * application context.
 */
package com.obsavel.videoeditor.windowmanager;

import analytics2.AnalyticsTracker;

public final class EventLogger {
    public static void logEvent(final StartRecorderService service, final String eventName, final String
            eventDesc) {
        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent(eventName, eventDesc);
    }
}
