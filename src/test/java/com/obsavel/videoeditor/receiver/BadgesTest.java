/*
 * Checks, under Robolectric, that a boot broadcast sets an alarm for BadgesTaskReceiver only on a
 * "samsung" device running the lite package name. It also checks that firing that alarm, once the
 * stored badge time is a day old, sends a badge-count broadcast of 1. Each test goes through
 * bootAndFindBadgeAlarm, which sets the manufacturer and the static package name, delivers the
 * boot intent, runs the service that the intent started and scans the scheduled alarms. The badge
 * test also runs a BackendServer over a temp directory holding one JSON reply, and points
 * ConfigServer at it through a system property that the finally block clears.
 */
package com.obsavel.videoeditor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.export2.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.service.BadgesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** The boot broadcast starts the badge service, which schedules the badge task (lite build on Samsung). */
@RunWith(RobolectricTestRunner.class)
public class BadgesTest {
    /** Sends the boot broadcast, runs the service it starts, and returns the badge task's alarm if one is set. */
    private static ShadowAlarmManager.ScheduledAlarm bootAndFindBadgeAlarm(String manufacturer, String pkg) {
        // Both values are set before the broadcast because the result depends on them: "samsung"
        // with the lite package gets an alarm, while "Google" with the same package gets none.
        ShadowBuild.setManufacturer(manufacturer);
        VideoEditorApplication.appPackageName = pkg;
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the boot receiver run, so the service it starts is recorded
        // before the next line reads it.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver must have started BadgesService; a missing or different service fails here
        // instead of showing up later as a missing alarm.
        assertNotNull(started);
        assertEquals(BadgesService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the recorded intent is handed to a built
        // service and onStartCommand runs once with start id 1; the alarm is scheduled in that
        // step.
        Robolectric.buildService(BadgesService.class, started).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Several alarms may be scheduled; the first whose PendingIntent names BadgesTaskReceiver
        // by class is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // An implicit intent has no component, so the null check skips it before the class
            // name is compared.
            if (fired.getComponent() != null && BadgesTaskReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void bootSchedulesTheBadgeTask() {
        ShadowAlarmManager.ScheduledAlarm alarm = bootAndFindBadgeAlarm("samsung", "com.obsavel.videoeditorlite");
        assertNotNull(alarm);
        // The repeat interval is 10 minutes: 10 × 60 × 1000 = 600000 ms.
        assertEquals(10 * 60 * 1000L, alarm.interval);
    }

    @Test
    public void otherDevicesGetNoBadgeTask() {
        assertNull(bootAndFindBadgeAlarm("Google", "com.obsavel.videoeditorlite"));
    }

    @Test
    public void aDayAfterBootTheBadgeTaskBadgesTheAppIcon() throws Exception {
        java.io.File data = java.nio.file.Files.createTempDirectory("badge").toFile();
        java.io.File reply = new java.io.File(data, "api/q/getAppVerRedDot.json");
        reply.getParentFile().mkdirs();
        // The reply's interval_time of 24 ends up in the prefs as 24 × 3600000 = 86400000 ms, as
        // the assertion below checks.
        java.nio.file.Files.write(reply.toPath(), "{\"ret\":1,\"status\":1,\"interval_time\":24}".getBytes());
        org.dradelor.videoeditor.server.BackendServer backend = new org.dradelor.videoeditor.server.BackendServer(data);
        // Port 0 lets the server take any free port; getBase then gives the address that the app
        // is pointed at.
        backend.start(0);
        System.setProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY, backend.getBase());
        try {
            ShadowAlarmManager.ScheduledAlarm alarm = bootAndFindBadgeAlarm("samsung", "com.obsavel.videoeditorlite");
            Application app = RuntimeEnvironment.getApplication();
            // The boot asks the server for the first badge interval (24 h) ...
            for (int i = 0; i < 60 && app.getSharedPreferences("user_info", 0).getLong("app_icon_first_badge_interval_time", 0) == 0; i++) {
                // The loop polls at most 60 times 50 ms, about 3 s in all, and stops as soon as
                // the stored interval is no longer 0.
                Thread.sleep(50);
            }
            assertEquals(24 * 3600000L, app.getSharedPreferences("user_info", 0).getLong("app_icon_first_badge_interval_time", 0));
            // ... and a day later (the wall clock is the host's, so the stored time is moved back) the alarm fires.
            UserPrefs.setAppIconBadgeTime(app, System.currentTimeMillis() - 25 * 3600000L);
            // Sending the alarm's PendingIntent fires it at once, instead of waiting out the
            // 10-minute interval.
            alarm.operation.send();
            ShadowLooper.idleMainLooper();
            Intent badge = null;
            // The broadcast may arrive late, so each pass rescans every broadcast sent so far, for
            // up to 60 × 50 ms; if several match, the last one is kept.
            for (int i = 0; i < 60 && badge == null; i++) {
                Thread.sleep(50);
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                        badge = sent;
                    }
                }
            }
            assertNotNull(badge);
            // One badge is expected, for the app's own package.
            assertEquals(1, badge.getIntExtra("badge_count", -1));
            assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        } finally {
            // Stopping the server and clearing the property in finally keeps later tests away from
            // this server even when an assertion fails.
            backend.stop();
            System.clearProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY);
        }
    }
}
